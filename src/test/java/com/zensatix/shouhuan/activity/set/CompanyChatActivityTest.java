/*
 * Checks that the about screen, opened by non-admin 13800000002, shows version 1.0, the logged-in
 * user's id and a build code.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zensatix.shouhuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanyChatActivityTest extends SetTestSupport {

    @Test
    public void aboutShowsVersionUserIdAndBuildCode() throws Exception {
        CompanyChatActivity about = (CompanyChatActivity) open(openSettings("13800000002", "654321"), R.id.set_aboatwe);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.company_chat_version_code)).getText().toString());
        assertEquals("13800000002", ((TextView) about.findViewById(R.id.company_chat_user_id)).getText().toString());
        // Only the shape of the build code is checked: 20 followed by exactly eight digits, ten in
        // all.
        assertTrue(((TextView) about.findViewById(R.id.company_chat_building_code)).getText().toString().matches("20\\d{8}"));
    }
}
