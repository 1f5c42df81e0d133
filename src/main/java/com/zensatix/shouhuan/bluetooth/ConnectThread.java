/*
 * Runs the blocking socket connect off the UI thread after stopping discovery; any exception is
 * logged and a ConnectFailedRunnable is posted to the Activity's UI thread.
 */
package com.zensatix.shouhuan.bluetooth;

import android.app.Activity;
import android.util.Log;

class ConnectThread extends Thread{
	final BluetoothConnector connector;
	ConnectThread(BluetoothConnector connector) {
		this.connector = connector;
	}
	
	

	@Override
	public void run() {
		try {
			connector.bluetoothAdapter.cancelDiscovery();
			//连接
			connector.socket.connect();
		} catch (final Exception e) {
			((Activity)connector.context).runOnUiThread(new ConnectFailedRunnable(this));
			Log.e(BluetoothConnector.TAG, "连接的时候出现异常");
			e.printStackTrace();
		}	
	}
	
	

}
