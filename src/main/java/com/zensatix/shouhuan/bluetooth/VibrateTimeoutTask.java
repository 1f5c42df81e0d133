/*
 * Timer tick that posts message 2000 to the handler once more than 5000 ms have passed since
 * startVibrate.
 */
package com.zensatix.shouhuan.bluetooth;

import java.util.TimerTask;

class VibrateTimeoutTask extends TimerTask{
	final BluetoothConnector connector;
	VibrateTimeoutTask(BluetoothConnector connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		if(System.currentTimeMillis() - connector.startTime > 5000){
			connector.handler.sendEmptyMessage(2000);
		};
	}
}
