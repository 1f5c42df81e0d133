/*
 * Caches a bracelet row's name and portrait views as its tag.
 */
package com.zensatix.shouhuan.adapter;

import android.widget.TextView;

import com.zensatix.shouhuan.view.CustomImageView;

public class BraceletViewHolder {
	TextView nameView;
	CustomImageView portraitView;
}
