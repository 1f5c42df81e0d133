/*
 * Caches a group header's title and arrow views, stored as the row's tag.
 */
package com.zensatix.shouhuan.history;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupViewHolder {
	TextView titleView;
	ImageView iconView;
}
