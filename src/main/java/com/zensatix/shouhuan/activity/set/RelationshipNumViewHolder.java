/*
 * Caches one relatives row's phone and name views so recycled rows need no findViewById.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.TextView;

public class RelationshipNumViewHolder {
	final RelationshipNumActivity activity;

	TextView phoneView;
	TextView nameView;

	public RelationshipNumViewHolder(RelationshipNumActivity activity) {
		this.activity = activity;
	}
}
