/*
 * Shared RGB color ints built with Color.rgb; COLOR_DEFAULT reuses the orange value, so the two
 * compare equal.
 */
package com.zensatix.shouhuan.util;

import android.graphics.Color;

public class ColorConstants {

	public static final int COLOR_ORANGE = Color.rgb(255, 152, 20);
	public static final int COLOR_SKY_BLUE = Color.rgb(24, 179, 255);
	public static final int COLOR_BLUE = Color.rgb(50, 148, 249);
	public static final int COLOR_DEEP_BLUE = Color.rgb(27, 123, 241);
	public static final int COLOR_DEFAULT = COLOR_ORANGE;

}
