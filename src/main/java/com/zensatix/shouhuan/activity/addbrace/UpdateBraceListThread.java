/*
 * After a successful status request (code 312), sets the selected bracelet's heartbeat from
 * activity.statusJson. It then reloads the track with the current bracelet's stored points, all on
 * a worker thread. Nothing happens when app.bracelets is null.
 */
package com.zensatix.shouhuan.activity.addbrace;

import com.zensatix.shouhuan.util.DeviceParser;

class UpdateBraceListThread extends Thread {
	final LookAroundHandler handler;

	UpdateBraceListThread(LookAroundHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		if (handler.activity.app.bracelets != null) {
			// selectedIndex must be within the list; a null entry only skips the heartbeat update,
			// and the track still reloads.
			if (handler.activity.app.bracelets.get(handler.activity.selectedIndex) != null) {
				handler.activity.app.bracelets.get(handler.activity.selectedIndex).setHeartbeat(DeviceParser.getHeartbeat(handler.activity.statusJson));
			}
			handler.activity.historyController.onTrackLoaded(handler.activity.startTime, handler.activity.app.getCurrentBracelet().getPoints());
		}
	}
}
