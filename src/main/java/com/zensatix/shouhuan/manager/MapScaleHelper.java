/*
 * Computes the physical width of the screen in centimetres from its full pixel width and
 * horizontal DPI.
 */
package com.zensatix.shouhuan.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class MapScaleHelper {

	/**
	 * 1 inch = 2.54cm
	 */
	public static double CM_PER_INCH = 2.54;

	/**
	 * 根据像素密度求出屏幕宽度（厘米）
	 * @param context
	 * @return
	 */
	public static double getScreenWidthCm(Context context) {
		// A null context yields 0.0; a non-null one must be an Activity or the cast fails.
		if (context == null) {
			return 0.0;
		}

		Point point = new Point();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getRealSize(point);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: 1080 px at an xdpi of 400 is 2.7 inches, times 2.54 gives about 6.86 cm.
		return (point.x / metrics.xdpi) * CM_PER_INCH;
	}
}
