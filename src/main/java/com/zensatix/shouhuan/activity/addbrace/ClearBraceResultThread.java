/*
 * Clears the selected bracelet's coordinates on a worker thread by passing null to fixCoordinates
 * for the activity's selectedIndex.
 */
package com.zensatix.shouhuan.activity.addbrace;

class ClearBraceResultThread extends Thread {
	final LookAroundHandler handler;

	ClearBraceResultThread(LookAroundHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		handler.activity.fixCoordinates(null, handler.activity.selectedIndex);
	}
}
