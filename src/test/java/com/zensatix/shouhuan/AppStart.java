/*
 * Starts a stub server and sets the shouhuan.server and baidu.geoconv properties to its URL. It
 * then shows the guide as screen 1 and, as screen 2, whatever activity the guide starts. show
 * prints every visible non-empty text in view-tree order and renders the window at 480x800 into
 * target/start-N.png.
 */
package com.zensatix.shouhuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatix.shouhuan.activity.loginregister.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/**
 * The start: Robolectric as the app's host, with the stub server. Not a test (run by name only):
 * it launches the launcher as Android would, prints each screen's texts and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(StubServer.defaultSeed());
        System.setProperty("shouhuan.server", server.baseUrl());
        System.setProperty("baidu.geoconv", server.baseUrl());
        System.out.println("stub server on " + server.baseUrl() + " (log in as 13800000001 / 123456)");

        // first launch: the guide; the user leaves it, and the next launch goes on to Login
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        show(guide.get(), 1);
        Intent next = Shadows.shadowOf(guide.get()).getNextStartedActivity();
        guide.pause().stop();
        // If the first guide launch started nothing, a second guide is built, and its started
        // intent decides screen 2. When neither launch starts anything, only screen 1 is written.
        if (next == null) {
            guide = Robolectric.buildActivity(GuideActivity.class).setup();
            next = Shadows.shadowOf(guide.get()).getNextStartedActivity();
        }
        if (next != null) {
            // The class comes from the intent's component name, and it is built with that same
            // intent so its extras reach the activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(cls, next).setup().get(), 2);
        }
        server.stop();
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        // Measuring with EXACTLY specs and laying out at the origin gives the decor view the
        // bitmap's exact size before it draws into the ARGB_8888 canvas.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist for
        // FileOutputStream to open.
        File png = new File("target/start-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect. try-with-resources closes
            // the file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditTexts and Buttons are TextViews too and print as well; empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
