/*
 * Sends an explicit broadcast to AlarmReceiver and checks, through Robolectric's vibrator shadow,
 * that the phone is left vibrating with a duration of 10000 ms.
 */
package com.zensatix.shouhuan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void aBroadcastToTheReceiverVibratesThePhoneForTenSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // Broadcasts are delivered through the main looper, so the receiver has not run until the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(10000, shadowOf(vibrator).getMilliseconds());
    }
}
