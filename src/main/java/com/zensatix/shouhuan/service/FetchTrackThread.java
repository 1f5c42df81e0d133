/*
 * Handles a 303 track response on a worker thread. It records the current bracelet in lastIndex
 * and parses the body into pointList. processPoints then converts the points, or requests 312 data
 * when there are none.
 */
package com.zensatix.shouhuan.service;

import com.zensatix.shouhuan.util.DeviceParser;

class FetchTrackThread extends Thread {
	final ServiceHandler handler;
	private final String body;

	FetchTrackThread(ServiceHandler handler, String body) {
		this.handler = handler;
		this.body = body;
	}

	@Override
	public void run() {
		super.run();
		handler.service.lastIndex = handler.service.currentIndex;
		handler.service.pointList = DeviceParser.parseLocations(DeviceParser
				.handleServerData(body, handler.service.handler, 303),
				handler.service.handler, handler.service.currentIndex,
				handler.service.getApplicationContext());
		handler.service.processPoints(handler.service.pointList);
	}

}
