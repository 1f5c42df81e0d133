package com.zensatix.shouhuan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zensatix.shouhuan.activity.loginregister.Login;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.storage.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.StubServer;

/** Base of the tests that go through the stub server: a fresh server per test, and waiting helpers. */
public abstract class ServerTestSupport {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.defaultSeed());
        System.setProperty("shouhuan.server", server.baseUrl());
        System.setProperty("baidu.geoconv", server.baseUrl());
    }

    /** The app's database handle is static and outlives a test: each test starts with an empty store. */
    @Before
    public void clearStore() throws Exception {
        Field field = DatabaseManager.class.getDeclaredField("database");
        field.setAccessible(true);
        SQLiteDatabase database = (SQLiteDatabase) field.get(null);
        database.delete("baradatas", null, null);
        database.delete("records", null, null);
    }

    /** The screens a test opens and leaves open or resumed (their timers would tick on into later tests). */
    private final List<Activity> openScreens = new ArrayList<Activity>();
    private final List<Activity> resumedScreens = new ArrayList<Activity>();

    @Before
    public void trackScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                openScreens.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                openScreens.remove(activity);
            }

            public void onActivityStarted(Activity activity) { }

            public void onActivityResumed(Activity activity) {
                resumedScreens.add(activity);
            }

            public void onActivityPaused(Activity activity) {
                resumedScreens.remove(activity);
            }

            public void onActivityStopped(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
    }

    /**
     * The request pool is static: a request or parse still running when the test ends would
     * answer into the next test. Pauses the resumed screens and closes the open ones, lets the
     * pool's work end, then stops the server.
     */
    @After
    public void stopServer() throws Exception {
        for (Activity screen : new ArrayList<Activity>(resumedScreens)) {
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
        }
        for (Activity screen : new ArrayList<Activity>(openScreens)) {
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        }
        awaitRequests();
        server.stop();
    }

    /**
     * Waits (at most 10 s) until the app's request pool has run every task handed to it, without
     * running the main looper: what the tasks posted there waits. Idle is seen twice, 20 ms apart,
     * since a worker takes a task from the queue a moment before it counts as active.
     */
    public static void awaitRequests() throws Exception {
        Field field = RequestQueue.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        long end = System.currentTimeMillis() + 10000;
        int idleSeen = 0;
        while (idleSeen < 2 && System.currentTimeMillis() < end) {
            idleSeen = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idleSeen + 1 : 0;
            Thread.sleep(20);
        }
    }

    /** Points the app at a port of this machine where no server answers. */
    public static void pointAtNoServer() throws IOException {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("shouhuan.server", "http://127.0.0.1:" + closedPort);
    }

    /** Runs the main looper until the condition holds (requests run on other threads), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Logs in through the Login screen; returns the intent Login started on success, else null. */
    public static Intent login(String uid, String password) throws Exception {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.num)).setText(uid);
        ((EditText) login.findViewById(R.id.pws)).setText(password);
        login.findViewById(R.id.login).performClick();
        final View button = login.findViewById(R.id.login);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(login).peekNextStartedActivity() != null || button.isEnabled();
            }
        });
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /** Builds and resumes the activity an intent names, as Android would start it. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
