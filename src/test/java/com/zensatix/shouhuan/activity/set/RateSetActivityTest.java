/*
 * Checks the rate setting screen. Admin 13800000001 picks the first option, the server stores rt
 * 10, and reopening from the same menu shows that option checked. 13800000002 sees the current
 * choice with the controls disabled.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.zensatix.shouhuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateSetActivityTest extends SetTestSupport {

    @Test
    public void adminPicksFrequentItIsSentAndShownCheckedNextTime() throws Exception {
        Activity menu = openSettings("13800000001", "123456");
        final Activity rate = open(menu, R.id.set_rate);
        // The second option is checked before any change is made.
        assertTrue(((RadioButton) rate.findViewById(R.id.rate_set_2)).isChecked());
        rate.findViewById(R.id.rate_set_1).performClick();
        rate.findViewById(R.id.rate_set_ok).performClick();
        // Finishing marks the request as done; the toast and the server value are checked only
        // after it.
        waitFor(rate::isFinishing);
        assertEquals("频率设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10", server.bracelets.get("8600000001").getString("rt"));

        // Opening again from the same menu shows the first option checked, so the saved rate is
        // read back.
        Activity again = open(menu, R.id.set_rate);
        assertTrue(((RadioButton) again.findViewById(R.id.rate_set_1)).isChecked());
    }

    @Test
    public void nonAdminCannotChangeTheRate() throws Exception {
        Activity rate = open(openSettings("13800000002", "654321"), R.id.set_rate);
        assertTrue(((RadioButton) rate.findViewById(R.id.rate_set_2)).isChecked());
        // The current choice is shown, but both the first option and OK are disabled, so no
        // request can be sent.
        assertFalse(rate.findViewById(R.id.rate_set_1).isEnabled());
        assertFalse(rate.findViewById(R.id.rate_set_ok).isEnabled());
    }
}
