/*
 * Runs on the Timer thread every 15 seconds. Only when bracelets exist, it posts message -100 so
 * the track request runs on the handler's thread.
 */
package com.zensatix.shouhuan.service;

import android.os.Message;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final DataService service;

	RefreshTimerTask(DataService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.app.bracelets != null && service.app.bracelets.size() != 0) {
			Message msg = service.handler.obtainMessage();
			msg.what = -100;
			service.handler.sendMessage(msg);
		}
	}
}
