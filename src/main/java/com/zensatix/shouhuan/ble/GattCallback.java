/*
 * Receives GATT events for BluetoothLeService and converts them into that service's broadcasts. A
 * connect starts service discovery, and discovery reads the data characteristic of the data
 * service. Each successful read of that characteristic waits two seconds on the callback thread,
 * requests the next read and then broadcasts the step value, so the value keeps being polled.
 * Discovery of the heart-rate service switches its measurement notifications on once; notified
 * values pass through the service's heart-rate decoding.
 */
package com.zensatix.shouhuan.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import java.util.List;

class GattCallback extends BluetoothGattCallback {

	/**
	 * The owning service. Every callback uses its gatt field or its broadcast helpers.
	 */
	final BluetoothLeService service;

	GattCallback(BluetoothLeService service) {
		super();
		this.service = service;
	}

	/**
	 * Notified values go to the service, which broadcasts only heart-rate measurements and drops
	 * the rest.
	 */
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		service.broadcastCharacteristic("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (characteristic.getUuid().equals(BleUuids.dataCharacteristic)) {
				// Reads the first two bytes as a signed 16-bit value. Example: bytes 0x10 0x00
				// give 16, because getIntValue reads little-endian.
				int steps = characteristic.getIntValue(
						BluetoothGattCharacteristic.FORMAT_SINT16, 0x00);
				// Blocks this thread for two seconds before the next read request, so the
				// broadcast below comes only after that delay. Any exception, including
				// interruption, is swallowed and the value is still broadcast.
				try {
					Thread.sleep(2000);
					gatt.readCharacteristic(characteristic);
				} catch (Exception ex) {
				}
				Intent intent = new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
				intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", steps);
				service.sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		// Discovery starts only on connect, and its result arrives in onServicesDiscovered. The
		// call goes through service.gatt rather than the gatt parameter, so the service's field
		// must already hold this connection. Other states, such as connecting, are ignored.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			service.broadcastAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
			Log.i(BluetoothLeService.tag, "Connected to GATT server. ");
			Log.i(BluetoothLeService.tag, "Attempting to start service discovery:"
					+ service.gatt.discoverServices());
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			Log.i(BluetoothLeService.tag, "Disconnected from GATT server.");
			service.broadcastAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		}
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorWrite(gatt, descriptor, status);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {

		// The data service's characteristic is read; the heart-rate service's measurement is
		// switched to notify.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				List<BluetoothGattService> services = gatt.getServices();
				for (BluetoothGattService service : services) {
					String uuid = service.getUuid().toString();
					// UUIDs are compared as strings. Both sides come from UUID.toString, so they
					// match for equal UUIDs.
					if (uuid.equals(BleUuids.dataService.toString())) {
						BluetoothGattCharacteristic dataCharacteristic = service
								.getCharacteristic(BleUuids.dataCharacteristic);
						if (dataCharacteristic != null) {
							// 立即读取数据并广播
							this.service.gatt.readCharacteristic(dataCharacteristic);
						}
					} else if (uuid.equals(BleUuids.heartRateService.toString())) {
						this.service.characteristic = service
								.getCharacteristic(BleUuids.heartRateMeasurement);
						if (this.service.characteristic != null) {
							this.service.enableNotification();
						}
					}
				}
			}
		}
		// Sent even when discovery failed, so receivers can't treat this broadcast as proof of
		// success.
		service.broadcastAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
	}
}
