/*
 * Holds a list row's icon plus its repeat, time and name text views.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
	
	ImageView icon;
	TextView repeatText;
	TextView timeText;
	TextView nameText;
}
