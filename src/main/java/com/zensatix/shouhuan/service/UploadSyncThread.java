/*
 * Applies the parsed 307 result to the device at updateIndex, then sends 1002 so the handler moves
 * the 307 poll to the next bracelet.
 */
package com.zensatix.shouhuan.service;

import com.zensatix.shouhuan.util.DeviceParser;

class UploadSyncThread extends Thread {
	final ServiceHandler handler;

	UploadSyncThread(ServiceHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		DeviceParser.updateDevice(handler.service.result307,
				handler.service.updateIndex,
				handler.service.getApplicationContext());
		handler.service.handler.sendEmptyMessage(1002);
	}

}
