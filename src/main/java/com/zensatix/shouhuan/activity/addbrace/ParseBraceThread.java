/*
 * Parses a coordinate reply on a worker thread, passing the response handler and code 0 to the
 * parser. The resulting points go to fixCoordinates for the activity's selectedIndex.
 */
package com.zensatix.shouhuan.activity.addbrace;

import com.zensatix.shouhuan.util.DeviceParser;

class ParseBraceThread extends Thread {
	final LookAroundHandler handler;
	private final String responseJson;

	ParseBraceThread(LookAroundHandler handler, String responseJson) {
		this.handler = handler;
		this.responseJson = responseJson;
	}

	@Override
	public void run() {
		super.run();
		handler.activity.fixCoordinates(DeviceParser.parseLatLngList(responseJson, handler.activity.responseHandler, 0), handler.activity.selectedIndex);
	}
}
