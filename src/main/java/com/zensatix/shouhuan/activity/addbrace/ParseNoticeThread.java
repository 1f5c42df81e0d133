/*
 * Parses a location-notice reply (code 313) on a worker thread. handleServerData unwraps it, and
 * parseAllLocations builds the list for the selected bracelet. The result replaces
 * activity.dataList, and syncPage shows it for the current page; both parse steps get the response
 * handler.
 */
package com.zensatix.shouhuan.activity.addbrace;

import com.zensatix.shouhuan.util.DeviceParser;

class ParseNoticeThread extends Thread {
	final LookAroundHandler handler;
	private final String responseJson;

	ParseNoticeThread(LookAroundHandler handler, String responseJson) {
		this.handler = handler;
		this.responseJson = responseJson;
	}

	@Override
	public void run() {
		super.run();
		handler.activity.dataList = DeviceParser.parseAllLocations(DeviceParser.handleServerData(responseJson, handler.activity.responseHandler, 313), handler.activity.responseHandler, handler.activity.selectedIndex, handler.activity.getApplicationContext());
		// 显示在列表中
		handler.activity.syncPage(handler.activity.dataList, handler.activity.page);
	}
}
