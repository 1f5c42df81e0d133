package com.zensatix.shouhuan.activity.set;

import android.app.Activity;

import com.zensatix.shouhuan.MainScreenTestSupport;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.model.MyApplication;

import org.robolectric.Shadows;

/** The way to the settings menu: login, the main screen, its data service's first round (307 for every bracelet). */
abstract class SetTestSupport extends MainScreenTestSupport {
    LookAroundActivity main;

    SetAllActivity openSettings(String uid, String password) throws Exception {
        main = openMain(uid, password);
        runService(main);
        for (final Bracelet bracelet : MyApplication.instance.bracelets) {
            waitFor(() -> bracelet.getHeartbeat() != -1);
        }
        return (SetAllActivity) open(main, R.id.lookArdSet_bt);
    }

    /** Clicks the view and builds the activity the click started. */
    static Activity open(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return start(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
