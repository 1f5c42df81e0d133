/*
 * Builds CustomImageView from an attribute set as an inflated layout would and renders it to real
 * pixels. An unspecified measure spec must size the view to the decoded drawable. A view with a
 * borderRadius, measured exactly at that size, must draw the identical bitmap.
 */
package com.zensatix.shouhuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;

import com.zensatix.shouhuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make Canvas drawing produce real pixels, which Bitmap.sameAs below compares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomImageViewTest {

    /** The portrait as a layout would declare it, with a border radius when one is given. */
    private static CustomImageView portrait(String borderRadius) {
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.src, "@drawable/boy_gray");
        if (borderRadius != null) {
            attrs.addAttribute(R.attr.borderRadius, borderRadius);
        }
        return new CustomImageView(RuntimeEnvironment.getApplication(), attrs.build());
    }

    /**
     * Uses the same spec for both dimensions and lays out at the measured size, so draw has
     * bounds, then draws into a bitmap of exactly that size; a zero measured size would make
     * createBitmap throw.
     */
    private static Bitmap draw(CustomImageView view, int spec) {
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap out = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void anUnboundedMeasureTakesThePicturesSizeAndABorderRadiusKeepsTheCircle() {
        // The drawable decoded at the app's resource density gives the expected size, and the
        // height is expected to equal this width too.
        int size = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                R.drawable.boy_gray).getWidth();
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); // as in a scroll container
        CustomImageView free = portrait(null);
        free.measure(unbounded, unbounded);
        assertEquals(size, free.getMeasuredWidth());
        assertEquals(size, free.getMeasuredHeight());
        Bitmap circle = draw(free, unbounded);
        assertTrue(draw(portrait("12dp"), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)).sameAs(circle));
    }
}
