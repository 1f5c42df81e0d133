/*
 * Adds each device that discovery reports to the connector's list once, and refreshes the dialog
 * while no device is selected.
 */
package com.zensatix.shouhuan.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

class DeviceFoundReceiver extends BroadcastReceiver{
	final BluetoothConnector connector;
	DeviceFoundReceiver(BluetoothConnector connector) {
		this.connector = connector;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		boolean found = false;
		// The linear search uses BluetoothDevice.equals, so a device reported three times during a
		// scan leaves one entry.
		for (Iterator iterator = connector.devices.iterator(); iterator.hasNext();) {
			BluetoothDevice boDevice = (BluetoothDevice) iterator.next();
			if (boDevice.equals(device)) {
				found = true;
				break;
			}
		}
		if (!found) {
			connector.devices.add(device);
		}
		// Once a device is selected, found devices are still stored but the dialog stops
		// refreshing.
		if (connector.selectedDevice == null && connector.devices != null	&& connector.devices.size() > 0) {
			connector.updateDeviceList();
		}
	}

}
