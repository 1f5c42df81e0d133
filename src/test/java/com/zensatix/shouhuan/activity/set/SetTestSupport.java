package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.content.Intent;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.service.DataService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** The way to the settings menu: login, the main screen, its data service's 307 round for every bracelet. */
abstract class SetTestSupport extends ServerTestSupport {
    Activity main;
    private ServiceController<DataService> service;

    SetAllActivity openSettings(String uid, String password) throws Exception {
        main = start(login(uid, password));
        Intent started = Shadows.shadowOf(main).getNextStartedService();
        service = Robolectric.buildService(DataService.class, started).create().startCommand(0, 0);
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

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }
}
