/*
 * Parses a 312 response body on a worker thread into the service's result312, giving the parser
 * the service handler and code 312.
 */
package com.zensatix.shouhuan.service;

import com.zensatix.shouhuan.util.DeviceParser;

class FetchExtraThread extends Thread {
	final ServiceHandler handler;
	private final String body;

	FetchExtraThread(ServiceHandler handler, String body) {
		this.handler = handler;
		this.body = body;
	}

	@Override
	public void run() {
		super.run();
		handler.service.result312 = DeviceParser.parseSimpleResult(body,
				handler.service.handler, 312);
	}

}
