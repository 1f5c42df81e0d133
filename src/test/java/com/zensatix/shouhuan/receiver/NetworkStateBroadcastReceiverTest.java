/*
 * Simulates connectivity changes by setting the active network on the ConnectivityManager shadow
 * and broadcasting CONNECTIVITY_ACTION, then checks the toast for each state and MyApplication's
 * networkConnected flag. While the flag is false, a login click must only toast: no activity opens
 * and no user is set. After reconnecting, the shared login helper succeeds again.
 */
package com.zensatix.shouhuan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.activity.loginregister.Login;
import com.zensatix.shouhuan.model.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The manifest's connectivity receiver: its toasts and the network flag every request checks. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateBroadcastReceiverTest extends ServerTestSupport {

    /**
     * The active network is set before the broadcast so the receiver finds it when the broadcast
     * arrives; idling the main looper delivers the broadcast before the latest toast text is read.
     */
    private static String change(NetworkInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds a Wi-Fi NetworkInfo that is always marked available, with both the connected flag and
     * the CONNECTED or DISCONNECTED state following the argument.
     */
    private static NetworkInfo wifi(boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
    }

    @Test
    public void losingTheNetworkClearsTheFlagSoALoginIsNotSentUntilItIsBack() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.num)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pws)).setText("123456");
        assertEquals("网络已经断开", change(wifi(false)));
        assertFalse(MyApplication.instance.networkConnected);

        // Clearing the toasts shown so far means the next assertion can only pass on a toast the
        // login click itself shows.
        ShadowToast.reset();
        login.findViewById(R.id.login).performClick();
        assertEquals("\u7f51\u7edc\u5df2\u7ecf\u65ad\u5f00", ShadowToast.getTextOfLatestToast());
        // Gives any request the click might have started time to post back to the main thread;
        // none may have started an activity or set the user.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(MyApplication.instance.user);

        // Having no active network at all gives a different toast from a disconnected Wi-Fi, and
        // the flag stays false.
        assertEquals("没有可用网络", change(null));
        assertFalse(MyApplication.instance.networkConnected);
        assertEquals("网络已经连接", change(wifi(true)));
        assertTrue(MyApplication.instance.networkConnected);
        assertNotNull(login("13800000001", "123456"));
    }
}
