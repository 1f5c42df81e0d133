package com.zensatix.shouhuan;

import android.content.Intent;

import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.service.DataService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ConcurrentModificationException;
import java.util.concurrent.Callable;

/** Base of the main-screen tests: the screen after login, and the data service it starts. */
public abstract class MainScreenTestSupport extends ServerTestSupport {
    protected ServiceController<DataService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** True once the app has sent a broadcast with this action (false while a thread is adding one: ask again). */
    public static boolean sent(String action) {
        try {
            for (Intent i : Shadows.shadowOf(MyApplication.instance).getBroadcastIntents()) {
                if (action.equals(i.getAction())) {
                    return true;
                }
            }
        } catch (ConcurrentModificationException addedMeanwhile) {
            // the service's threads send broadcasts too
        }
        return false;
    }

    public static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    public static LookAroundActivity openMain(String uid, String password) throws Exception {
        return (LookAroundActivity) start(login(uid, password));
    }

    /** Starts the service the main screen asked for and waits for its first cycle's end broadcasts. */
    public void runService(LookAroundActivity main) throws Exception {
        service = Robolectric.buildService(DataService.class, Shadows.shadowOf(main).getNextStartedService())
                .create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sent("refreshInfo") && sent("com.zensatix.shouhuan.view.addbra.noticeRefresh");
            }
        });
        awaitRequests(); // a broadcast sent from the pool reaches the receivers once its thread has posted it
        ShadowLooper.idleMainLooper();
    }
}
