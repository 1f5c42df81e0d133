/*
 * Checks the traffic screen's list of apps, built from installed packages and per-uid byte
 * counters. The UidTrafficStats shadow replaces TrafficStats for the class and answers from its
 * static BYTES map, install registers a package with a uid and requested permissions, and row
 * finds a list row by app name and joins its received, sent and total cells. The test installs
 * three apps, gives byte counts to one, and checks which apps appear and how their sizes read.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficInfoActivityTest.UidTrafficStats.class)
public class TrafficInfoActivityTest extends SetTestSupport {

    /** The phone's per-app byte counters: received and sent by uid; others unsupported (-1). */
    @Implements(TrafficStats.class)
    public static class UidTrafficStats extends ShadowTrafficStats {
        /**
         * Static, so entries put here stay for every test in this class until removed.
         */
        static final Map<Integer, long[]> BYTES = new HashMap<Integer, long[]>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // Index 0 is bytes received and index 1 bytes sent; a uid not in the map gets -1.
            return BYTES.containsKey(uid) ? BYTES.get(uid)[0] : -1;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return BYTES.containsKey(uid) ? BYTES.get(uid)[1] : -1;
        }
    }

    /**
     * The package name is built from the uid, so each uid gives a distinct package.
     */
    private static void install(String name, int uid, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + uid;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        info.applicationInfo.uid = uid;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_traffic_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_traffic_rx)).getText() + " / "
                        + ((TextView) row.findViewById(R.id.tv_traffic_tx)).getText() + " / "
                        + ((TextView) row.findViewById(R.id.tv_traffic_total)).getText();
            }
        }
        // Null means no row carries that name.
        return null;
    }

    @Test
    public void listsTheAppsWithInternetPermissionAndTheirBytes() throws Exception {
        // Only apps requesting INTERNET are expected in the list; the calculator asks only for
        // VIBRATE and is left out.
        install("浏览器", 10101, Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        install("计算器", 10102, Manifest.permission.VIBRATE);
        install("新闻", 10103, Manifest.permission.INTERNET);
        // Only the browser gets counters; the news app's uid is absent, so the shadow returns -1
        // for it.
        UidTrafficStats.BYTES.put(10101, new long[] {2048, 1024});

        final Activity traffic = open(openSettings("13800000002", "654321"), R.id.set_traffic_info);
        final ListView list = (ListView) traffic.findViewById(R.id.lv_traffic_manager);
        // The list turns visible once loading ends, with the loading view hidden.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, traffic.findViewById(R.id.ll_loading).getVisibility());
        // Sizes are decimal: 2048 B reads 2.05 kB, 1024 B reads 1.02 kB and their sum, 3072 B,
        // reads 3.07 kB.
        assertEquals("2.05 kB / 1.02 kB / 3.07 kB", row(list, "浏览器"));
        // The -1 from the shadow is shown as 0 B rather than a negative size.
        assertEquals("0 B / 0 B / 0 B", row(list, "新闻"));
        assertTrue(row(list, "计算器") == null);
    }
}
