/*
 * Fixed service, characteristic and descriptor UUIDs that the BLE code matches against when it
 * reads, decodes and enables notifications.
 */
package com.zensatix.shouhuan.ble;

import java.util.UUID;

public class BleUuids {

	public static final UUID heartRateService = UUID
			.fromString("0000180D-0000-1000-8000-00805f9b34fb");
	public static final UUID bodySensorLocation = UUID
			.fromString("00002A38-0000-1000-8000-00805f9b34fb");
	/**
	 * Written by enableNotification to switch notifications on.
	 */
	public static final UUID clientConfigDescriptor = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID heartRateMeasurement = UUID
			.fromString("00002A37-0000-1000-8000-00805f9b34fb");
	public static final UUID dataService = UUID
			.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
	/**
	 * Read after discovery and then polled by GattCallback.onCharacteristicRead.
	 */
	public static final UUID dataCharacteristic = UUID
			.fromString("0000FFF2-0000-1000-8000-00805f9b34fb");;

}
