/*
 * Handles a tap in the device dialog by storing the tapped device as the selection, acting on its
 * bond state and closing the dialog. A bonded device is connected at once. An unbonded device gets
 * a bond request, and AdapterStateReceiver connects once the bond completes. A device that is
 * already bonding is left alone.
 */
package com.zensatix.shouhuan.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class DeviceClickListener implements AdapterView.OnItemClickListener{
	final BluetoothConnector connector;
	DeviceClickListener(BluetoothConnector connector) {
		this.connector = connector;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes devices directly, which holds only while the list rows and the devices
		// list are in the same order.
		connector.selectedDevice = (BluetoothDevice) connector.devices.get(position);
		switch (connector.selectedDevice.getBondState()) {
		case BluetoothDevice.BOND_BONDED:
			Log.e(BluetoothConnector.TAG, "点击的时候BOND_BONDED");
			connector.connectDevice(connector.selectedDevice);
			break;
		case BluetoothDevice.BOND_NONE:
			Log.e(BluetoothConnector.TAG, "点击的时候BOND_NONE");
			try {
				// createBond is looked up and called through reflection; any failure is only
				// printed and the dialog still closes.
				Method createBondMethod = BluetoothDevice.class.getMethod("createBond");

				try {
					createBondMethod.invoke(connector.selectedDevice);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			break;
		case BluetoothDevice.BOND_BONDING:
			Log.e(BluetoothConnector.TAG, "点击的时候BOND_BONDINGE");
			break;
		}
		connector.dialog.cancel();
	}
}
