/*
 * Caches a grade row's text view so recycled rows skip lookups.
 */
package com.zensatix.shouhuan.adapter;

import android.widget.TextView;

class GradeViewHolder {
	TextView textView;
}
