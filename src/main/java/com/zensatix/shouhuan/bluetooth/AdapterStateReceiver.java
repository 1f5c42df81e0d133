/*
 * Reacts to Bluetooth broadcasts on behalf of a BluetoothConnector. A bond that reaches the bonded
 * state starts a connection to the selected device. An ACL link coming up ticks the checkbox. An
 * ACL link dropping unticks it, unregisters both receivers and starts the vibration and ringtone
 * alarm. The other actions it recognises are only logged.
 */
package com.zensatix.shouhuan.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AdapterStateReceiver extends BroadcastReceiver{
	/**
	 * Shared connector whose selected device, device list and checkbox this receiver reads and
	 * writes; registerReceivers on that connector registers this receiver.
	 */
	final BluetoothConnector connector;
	AdapterStateReceiver(BluetoothConnector connector) {
		this.connector = connector;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e(BluetoothConnector.TAG, "action=" + action);
		
		// The bond state is read before the action is checked, with 30 as a default that matches
		// none of the BOND_ constants. An intent without that extra therefore falls through to the
		// action tests, while an intent carrying it is handled by bond state alone.
		int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,30);
		Log.e(BluetoothConnector.TAG, "ACTION_STATE1111=state=" + state);
		
		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
			Log.e(BluetoothConnector.TAG, "ACTION_DISCOVERY_FINISHED");
			if (connector.selectedDevice == null && connector.devices != null	&& connector.devices.size() < 0) {
				//设备没有被选中并且设备集合为空
			}
		} else if (state == BluetoothDevice.BOND_NONE) {
			Log.e(BluetoothConnector.TAG, "xxBOND_NONE");
			
		} else if (state == BluetoothDevice.BOND_BONDED) {
			Log.e(BluetoothConnector.TAG, "xxBOND_BONDED");
			// Bonding started by a tap in the device dialog ends here, and the connect uses
			// whatever selectedDevice holds when the broadcast arrives.
			connector.connectDevice(connector.selectedDevice);
		} else if (state == BluetoothDevice.BOND_BONDING) {
			Log.e(BluetoothConnector.TAG, "xxBOND_BONDING");
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// The same default of 30 matches none of the four STATE_ constants, so an intent
			// without this extra only produces the log line.
			int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,30);
			Log.e(BluetoothConnector.TAG, "ACTION_STATE_CHANGEDstate=" + connectionState);
			if (connectionState == BluetoothAdapter.STATE_CONNECTED) {
				Log.e(BluetoothConnector.TAG, "STATE_CONNECTED");
			} else if (connectionState == BluetoothAdapter.STATE_CONNECTING) {
				Log.e(BluetoothConnector.TAG, "STATE_CONNECTING");
			} else if (connectionState == BluetoothAdapter.STATE_DISCONNECTED) {
				Log.e(BluetoothConnector.TAG, "STATE_DISCONNECTED");
			} else if (connectionState == BluetoothAdapter.STATE_DISCONNECTING) {
				Log.e(BluetoothConnector.TAG, "STATE_DISCONNECTING");
			}
			
		} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
			Log.e(BluetoothConnector.TAG, "ACTION_ACL_DISCONNECTED蓝牙连接断开");
			// The checkbox is cleared first, then the receivers are unregistered so no more
			// broadcasts arrive until register runs again. The alarm starts last, and
			// VibrateTimeoutTask ends it after about five seconds.
			connector.checkBox.setChecked(false);
			connector.unregisterReceivers();
			//震动+声音
			connector.startVibrate();
			
		} else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			Log.e(BluetoothConnector.TAG, "ACTION_ACL_CONNECTED蓝牙真的连接成功");
			connector.checkBox.setChecked(true);
			
		} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
			Log.e(BluetoothConnector.TAG, "ACTION_ACL_DISCONNECT_REQUESTED");
		}else if (action.equals(BluetoothDevice.ACTION_CLASS_CHANGED)) {
			Log.e(BluetoothConnector.TAG, "ACTION_CLASS_CHANGED");
		}
		 else if (action.equals(BluetoothDevice.ACTION_UUID)) {
			Log.e(BluetoothConnector.TAG, "ACTION_UUID");
		}
	}

}
