/*
 * Binder that lets in-process clients reach the bound BluetoothLeService.
 */
package com.zensatix.shouhuan.ble;

import android.os.Binder;

public class LocalBinder extends Binder {

	final BluetoothLeService service;

	public LocalBinder(BluetoothLeService service) {
		this.service=service;
	}
}
