/*
 * Bound Android service that holds one GATT connection to a band and turns what the device reports
 * into broadcast intents. The GattCallback built in the constructor receives the stack's events
 * and calls back into broadcastAction, broadcastCharacteristic and enableNotification. All three
 * read the package-visible gatt field, so that field has to hold the live connection whenever they
 * run. close releases the connection when the last client unbinds.
 */
package com.zensatix.shouhuan.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class BluetoothLeService extends Service {

	private final BluetoothGattCallback gattCallback;

	/**
	 * Handed to every binding client. It carries a reference back to this service.
	 */
	private final IBinder binder = new LocalBinder(this);

	BluetoothGatt gatt;

	BluetoothGattCharacteristic characteristic;

	public static final UUID heartRateUuid = BleUuids.heartRateMeasurement;

	static final String tag = BluetoothLeService.class.getSimpleName();

	/**
	 * Closes the connection and forgets it. The null check makes repeated calls harmless, for
	 * example onUnbind followed by another close.
	 */
	public void close() {

		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

	public BluetoothLeService() {
		super();
		// The callback keeps this instance so that its events reach the broadcast helpers and the
		// shared gatt field.
		gattCallback = new GattCallback(this);
	}

	void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	@SuppressLint("InlinedApi")
	private void broadcastData(final String action,
			final BluetoothGattCharacteristic characteristic) {
		// Characteristics with any other UUID produce no broadcast at all, so this intent is
		// dropped for them.
		Intent intent = new Intent(action);

		// This is special handling for the Heart Rate Measurement profile.
		// Bit 0 of the flags byte selects the value format.
		if (heartRateUuid.equals(characteristic.getUuid())) {
			// Byte 0 holds the flags and the measurement starts at offset 1, read as 8 or 16 bits.
			// Example: flags 0x01 select FORMAT_UINT16, so bytes 1 and 2 together form the value.
			byte flag = characteristic.getValue()[0];
			int format = -1;
			if (isFlagSet(flag)) {
				format = BluetoothGattCharacteristic.FORMAT_UINT16;
			} else {
				format = BluetoothGattCharacteristic.FORMAT_UINT8;
			}
			intent.putExtra("com.example.bluetooth.le.EXTRA_DATA",
					characteristic.getIntValue(format, 1).intValue());
			sendBroadcast(intent);
		}
	}

	/**
	 * Tests only the lowest bit. Flags 0x01 and 0x03 both give true, while 0x02 gives false.
	 */
	private boolean isFlagSet(final byte flags) {
		return (flags & 0x01) != 0;
	}

	/**
	 * Package entry point that the callback uses. action names the intent, and only a heart-rate
	 * measurement ends up broadcast.
	 */
	final void broadcastCharacteristic(final String action,
			final BluetoothGattCharacteristic characteristic) {
		broadcastData(action, characteristic);
	}

	/**
	 * Turns notifications on locally, then writes the enable value into the client configuration
	 * descriptor so the device starts sending. The write completes asynchronously and is reported
	 * through GattCallback.onDescriptorWrite.
	 */
	final void enableNotification() {
		gatt.setCharacteristicNotification(characteristic, true);

		final BluetoothGattDescriptor clientConfig = characteristic
				.getDescriptor(BleUuids.clientConfigDescriptor);
		clientConfig
				.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		gatt.writeDescriptor(clientConfig);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The band comes with the bind intent (BluetoothDevice.EXTRA_DEVICE); onUnbind closes it.
		gatt = ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).connectGatt(this, false, gattCallback);
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Releasing the connection before the default unbind handling means no GATT handle
		// outlives the last client.
		close();
		return super.onUnbind(intent);
	}
}
