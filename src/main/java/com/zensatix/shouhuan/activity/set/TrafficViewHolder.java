/*
 * Caches the five views of one traffic row, so recycled rows skip findViewById.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 流量信息适配的ViewHolder
 * */
class TrafficViewHolder {
	ImageView icon;
	TextView nameText;
	TextView txText;
	TextView rxText;
	TextView totalText;
}
