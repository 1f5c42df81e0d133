/*
 * After a 312 result, stores the heartbeat parsed from result312 on the current bracelet, then
 * moves the track chain to the next bracelet through nextTrack.
 */
package com.zensatix.shouhuan.service;

import com.zensatix.shouhuan.util.DeviceParser;

class UploadFixThread extends Thread {
	final ServiceHandler handler;

	UploadFixThread(ServiceHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		if (handler.service.app.bracelets != null) {
			if (handler.service.app.bracelets.get(handler.service.currentIndex) != null) {
				handler.service.app.bracelets.get(handler.service.currentIndex)
						.setHeartbeat(DeviceParser.getHeartbeat(handler.service.result312));
			}
			handler.service.nextTrack();
		}
	}

}
