package com.zensatix.shouhuan.activity.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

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
    public void firstRunShowsTheGuidePagesAndLaterRunsGoToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.loading_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertNull(Shadows.shadowOf(guide).getNextStartedActivity());

        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putBoolean("isNext", true).commit();
        GuideActivity later = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = Shadows.shadowOf(later).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
