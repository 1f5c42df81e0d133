/*
 * Plain holder grouping three TextView references and one ImageView in package-private fields.
 */
package com.zensatix.shouhuan.history;

import android.widget.ImageView;
import android.widget.TextView;

public class InfoItemViewHolder {
	TextView nameView;
	TextView typeView;
	TextView timeView;
	ImageView iconView;
}
