/*
 * Caches one guardian row's views so GuardianNumAdapter skips repeated findViewById lookups.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.CheckBox;
import android.widget.TextView;

class GuardianViewHolder {
	
	TextView labelText;
	TextView phoneText;
	TextView nameText;
	CheckBox checkBox;
}
