/*
 * Parses a 307 response body on a worker thread into result307. It uses result307Index, which
 * ServiceHandler set from the message's arg2 just before starting this thread.
 */
package com.zensatix.shouhuan.service;

import com.zensatix.shouhuan.util.DeviceParser;

class FetchMeasureThread extends Thread {
	final ServiceHandler handler;
	private final String body;

	FetchMeasureThread(ServiceHandler handler, String body) {
		this.handler = handler;
		this.body = body;
	}

	@Override
	public void run() {
		super.run();
		handler.service.result307 = DeviceParser.parseResult(body,
				handler.service.handler, 307, handler.service.result307Index);
	}

}
