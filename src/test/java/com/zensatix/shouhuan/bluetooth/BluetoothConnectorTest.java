/*
 * Tests the anti-loss Bluetooth link started from the main screen's checkbox. Ticking the box asks
 * for Bluetooth to be enabled, starts discovery and shows a dialog listing each found device once.
 * Picking an unpaired device bonds it and connects after the bond broadcast; picking a paired one
 * connects at once over an RFCOMM socket on a background thread. The box is ticked only by
 * ACL_CONNECTED and unticked by ACL_DISCONNECTED, by unticking, or by a failed connect, which
 * shows a toast. A lost link raises a vibration and looping sound alarm that stops on its own.
 */
package com.zensatix.shouhuan.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.model.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The anti-loss link behind the main screen's Bluetooth box (BluetoothConnector and its receivers). */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectorTest extends ServerTestSupport {
    private ActivityController<LookAroundActivity> main;
    private CheckBox box;
    private MediaPlayer player;
    private BluetoothDevice band;
    private BluetoothDevice paired;

    @Before
    public void openMainScreen() throws Exception {
        // Gives every media source a 1000 ms duration, so the shadow player can load the alarm
        // sound.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // Keeps the last player created, which is the alarm's, so the tests can check its source,
        // looping and stop.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
                player = created;
            }
        });
        // The adapter starts disabled, so ticking the box must first ask for Bluetooth to be
        // enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        band = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        shadowOf(band).setName("Band");
        shadowOf(band).setBondState(BluetoothDevice.BOND_NONE);
        // setCreatedBond(true) makes createBond succeed, which lets clicking the unpaired band
        // move it to BOND_BONDED.
        shadowOf(band).setCreatedBond(true);
        paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:02");
        shadowOf(paired).setName("Phone");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        main = Robolectric.buildActivity(LookAroundActivity.class, login("13800000001", "123456")).setup();
        // The same box is checked throughout; it only reflects the link state once an ACL
        // broadcast arrives.
        box = (CheckBox) main.get().findViewById(R.id.lookArdBle);
    }

    /** Ticks the box, checks the enable request and the search, and reports both devices found. */
    private ListView tickAndFind() {
        box.performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getAction());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The click itself leaves the box unticked; only an ACL_CONNECTED broadcast ticks it.
        assertFalse(box.isChecked());
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, paired));
        // The band is reported a second time but the list still has two entries, in order of first
        // discovery.
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.bluetooth_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Band", list.getAdapter().getItem(0));
        assertEquals("Phone", list.getAdapter().getItem(1));
        return list;
    }

    private void send(Intent intent) {
        main.get().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the registered receivers before the
        // next assertion runs.
        ShadowLooper.idleMainLooper();
    }

    private static BluetoothSocket socket(BluetoothDevice device) throws IOException {
        // The shadow device returns the socket for this device and UUID, so the test reaches the
        // same socket the connector connects.
        return device.createRfcommSocketToServiceRecord(UUID.fromString("0000111f-0000-1000-8000-00805F9B34FB"));
    }

    @Test
    public void unpairedBandIsPairedThenConnectedAndItsLossRaisesTheAlarmThatStopsByItself() throws Exception {
        ListView list = tickAndFind();
        // Item 0 is the unpaired band: clicking it bonds it and closes the dialog, and the connect
        // waits for the bond broadcast below.
        shadowOf(list).performItemClick(0);
        assertEquals(BluetoothDevice.BOND_BONDED, band.getBondState());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, band)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        final BluetoothSocket socket = socket(band);
        // The connect runs off the main thread, so the test polls until the socket reports
        // connected.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return socket.isConnected();
            }
        });
        send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        assertTrue(box.isChecked());

        send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        assertFalse(box.isChecked());
        final Vibrator vibrator = MyApplication.instance.vibrator;
        assertTrue(shadowOf(vibrator).isVibrating());
        // The loss alarm vibrates for 10000 ms and loops the bluetooth_notify sound.
        assertEquals(10000, shadowOf(vibrator).getMilliseconds());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(R.raw.bluetooth_notify, shadowOf(player).getSourceResId());
        // The alarm stops by itself; the test waits until both the sound and the vibration have
        // ended.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !player.isPlaying() && !shadowOf(vibrator).isVibrating();
            }
        });
        // the link's receivers are gone; leaving the screen releases nothing twice
        assertFalse(hasAction(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        main.pause().stop().destroy();
    }

    private boolean hasAction(String action) {
        for (ShadowApplication.Wrapper w : shadowOf(main.get().getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pairedDeviceConnectsAtOnceRescanSearchesAgainUntickDisconnectsAndAFailureUnchecks() throws Exception {
        ListView list = tickAndFind();
        // Discovery is stopped first, so the next assertion shows that the rescan button restarted
        // it.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        ShadowDialog.getLatestDialog().findViewById(R.id.bluetooth_tx_waste).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, paired));
        send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        // The rescan cleared the list, so the order now follows the new discovery, with the paired
        // phone first.
        assertEquals("Phone", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        final BluetoothSocket socket = socket(paired);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return socket.isConnected();
            }
        });
        send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, paired));
        assertTrue(box.isChecked());
        // Unticking the box closes the socket.
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(socket.isConnected());

        // a connect that fails shows the toast and unticks the box from the main thread, also when
        // the link was up (the shadow hands back the same socket, closed by now, so connect() throws)
        list = tickAndFind();
        // The link is marked up again before the failed connect, so the box must be unticked from
        // a connected state.
        send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, paired));
        final Thread[] uncheckedOn = new Thread[1];
        // Records the thread the box is unticked on; the assertion below requires it to be the
        // test's main thread.
        box.setOnCheckedChangeListener((view, checked) -> uncheckedOn[0] = Thread.currentThread());
        // In the fresh list the phone is item 1; its socket is the one closed above, so connecting
        // fails.
        shadowOf(list).performItemClick(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "蓝牙连接失败，请重新连接".equals(ShadowToast.getTextOfLatestToast()) && uncheckedOn[0] != null;
            }
        });
        assertEquals(Thread.currentThread(), uncheckedOn[0]);
        assertFalse(box.isChecked());
        main.pause().stop().destroy();
    }
}
