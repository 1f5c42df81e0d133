package com.zensatix.shouhuan.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;

/** The BLE band service: bound with the band, it connects and turns the band's reports into broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
    private static final String PREFIX = "com.example.bluetooth.le.";

    /**
     * A band attached to the bind intent makes the service open a GATT connection, so
     * getBluetoothGatts() already holds that connection once bind() returns.
     */
    @Test
    public void boundWithTheBandItPollsStepsBroadcastsHeartRatesAndClosesOnUnbind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        // The band is passed in the intent's EXTRA_DEVICE extra; without it there would be no GATT
        // connection for the following lines to fetch.
        ServiceController<BluetoothLeService> controller = Robolectric.buildService(BluetoothLeService.class,
                new Intent(app, BluetoothLeService.class).putExtra(BluetoothDevice.EXTRA_DEVICE, band)).create().bind();
        final BluetoothGatt gatt = shadowOf(band).getBluetoothGatts().get(0);
        final ShadowBluetoothGatt band2 = shadowOf(gatt);
        // The fake band offers two services: heart rate, with a notify characteristic, and a data
        // service whose characteristic FFF2 the service reads as a step count.
        BluetoothGattService heart = new BluetoothGattService(BleUuids.heartRateService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rate = new BluetoothGattCharacteristic(BleUuids.heartRateMeasurement,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The client-config descriptor is where the service writes ENABLE_NOTIFICATION_VALUE; the
        // assertion after the connection checks that write.
        rate.addDescriptor(new BluetoothGattDescriptor(BleUuids.clientConfigDescriptor, BluetoothGattDescriptor.PERMISSION_WRITE));
        heart.addCharacteristic(rate);
        band2.addDiscoverableService(heart);
        BluetoothGattService data = new BluetoothGattService(BleUuids.dataService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic steps = new BluetoothGattCharacteristic(BleUuids.dataCharacteristic,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addCharacteristic(steps);
        // The bytes are taken low byte first: 0x10,0x00 is 16 steps, and the later 0x20,0x01 is
        // 0x0120 = 288.
        steps.setValue(new byte[] {0x10, 0x00});
        band2.addDiscoverableService(data);

        // the band connects: discovery switches heart-rate notifications on once, reads FFF2, and every read waits 2 s and reads again (the
        // stand-in answers at once on the same thread, so the chain is ended by an interrupt in the
        // second wait; the value changed during the first one)
        Thread link = new Thread() {
            public void run() {
                band2.notifyConnection(gatt.getDevice().getAddress());
            }
        };
        link.start();
        // Timing: 1 s in, the value changes during the first 2 s wait; by 3 s the second wait has
        // started and is interrupted, which ends the chain.
        Thread.sleep(1000);
        steps.setValue(new byte[] {0x20, 0x01});
        Thread.sleep(2000);
        link.interrupt();
        link.join();
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, band2.getLatestWrittenBytes());

        // Heart-rate measurement format: flags 0x00 means an 8-bit value, so 72; flags 0x01 means
        // a 16-bit little-endian value, 0x012C = 300.
        rate.setValue(new byte[] {0x00, 72});
        band2.getGattCallback().onCharacteristicChanged(gatt, rate);
        rate.setValue(new byte[] {0x01, 0x2C, 0x01});
        band2.getGattCallback().onCharacteristicChanged(gatt, rate);
        // A change on the steps characteristic adds no broadcast, as the expected list shows.
        band2.getGattCallback().onCharacteristicChanged(gatt, steps);
        band2.notifyDisconnection(gatt.getDevice().getAddress());

        List<String> got = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The action prefix is stripped, and any int EXTRA_DATA is appended (-1 if it is not
            // an int), so the whole sequence compares as one readable string.
            String action = intent.getAction().replace(PREFIX, "");
            got.add(intent.hasExtra(PREFIX + "EXTRA_DATA")
                    ? action + "=" + intent.getIntExtra(PREFIX + "EXTRA_DATA", -1) : action);
        }
        // the nested second read (288 steps) reports before the first (16 steps)
        assertEquals("[ACTION_GATT_CONNECTED, ACTION_DATA_AVAILABLE=288, ACTION_DATA_AVAILABLE=16, "
                + "ACTION_GATT_SERVICES_DISCOVERED, ACTION_DATA_AVAILABLE=72, ACTION_DATA_AVAILABLE=300, "
                + "ACTION_GATT_DISCONNECTED]", got.toString());

        // The GATT connection survives the disconnect and is closed only when the service is
        // unbound.
        assertFalse(band2.isClosed());
        controller.unbind();
        assertTrue(band2.isClosed());
    }
}
