/*
 * Clears the found devices and the selection, then restarts discovery; DeviceFoundReceiver refills
 * the list as devices appear.
 */
package com.zensatix.shouhuan.bluetooth;

import android.util.Log;
import android.view.View;

class RescanClickListener implements View.OnClickListener{
	final BluetoothConnector connector;
	RescanClickListener(BluetoothConnector connector) {
		this.connector = connector;
	}

	@Override
	public void onClick(View v) {
		Log.e(BluetoothConnector.TAG, "重新搜索");
		connector.devices.clear();
		connector.selectedDevice = null;
		if (connector.bluetoothAdapter != null)
			connector.bluetoothAdapter.startDiscovery();
	}
}
