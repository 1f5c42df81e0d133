/*
 * Parses a device-status reply (code 312) on a worker thread and keeps the result in
 * activity.statusJson, where UpdateBraceListThread later reads the heartbeat. responseResult is
 * null when the reply message had no obj.
 */
package com.zensatix.shouhuan.activity.addbrace;

import com.zensatix.shouhuan.util.DeviceParser;

class ParseStatusThread extends Thread {
	final LookAroundHandler handler;
	private final String responseResult;

	ParseStatusThread(LookAroundHandler handler, String responseResult) {
		this.handler = handler;
		this.responseResult = responseResult;
	}

	@Override
	public void run() {
		super.run();
		handler.activity.statusJson = DeviceParser.parseSimpleResult(responseResult, handler.activity.responseHandler, 312);
	}
}
