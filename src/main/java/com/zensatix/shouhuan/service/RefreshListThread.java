/*
 * Applies the stored pointList to the current bracelet with no converted list, so raw coordinates
 * are used.
 */
package com.zensatix.shouhuan.service;

class RefreshListThread extends Thread {
	final ServiceHandler handler;

	RefreshListThread(ServiceHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		handler.service.applyPoints(null, handler.service.currentIndex);
	}

}
