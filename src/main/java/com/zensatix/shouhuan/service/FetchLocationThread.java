/*
 * Parses a coordinate-conversion response into a list on a worker thread, then applies it to the
 * bracelet at the service's current index.
 */
package com.zensatix.shouhuan.service;

import com.zensatix.shouhuan.util.DeviceParser;

import java.util.List;

class FetchLocationThread extends Thread {
	final ServiceHandler handler;
	private final String body;

	FetchLocationThread(ServiceHandler handler, String body) {
		this.handler = handler;
		this.body = body;
	}

	@Override
	public void run() {
		super.run();

		List list = DeviceParser.parseLatLngList(body,
				handler.service.handler, 0);
		handler.service.applyPoints(list, handler.service.currentIndex);
	}

}
