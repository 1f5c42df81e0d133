/*
 * Checks the first-run guide: it shows three pages and starts nothing by itself, and tapping the
 * last page opens Login and finishes the guide. Once the isNext flag in the setting preferences is
 * true, a newly built guide starts Login at once.
 */
package com.zensatix.shouhuan.activity.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zensatix.shouhuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void firstRunPagesToTheLastImageWhoseTapOpensLoginAndLaterRunsGoToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.loading_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertNull(Shadows.shadowOf(guide).getNextStartedActivity());
        // the user pages to the last image and taps it
        pager.setCurrentItem(2);
        ((View) guide.pages.get(2)).performClick();
        assertEquals(Login.class.getName(), Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // commit writes synchronously, so the next guide built reads the flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putBoolean("isNext", true).commit();
        GuideActivity later = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = Shadows.shadowOf(later).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
