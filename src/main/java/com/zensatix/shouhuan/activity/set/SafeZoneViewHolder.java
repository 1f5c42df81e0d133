/*
 * Holds one safe-zone row's five text views so recycled rows skip findViewById.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.TextView;

class SafeZoneViewHolder {
	TextView adminView;
	TextView latView;
	TextView lonView;
	TextView nameView;
	TextView radiusView;
}
