package com.zensatix.shouhuan.activity.set;

import android.widget.Button;
import android.widget.TextView;

/**
 * 列表子项视图缓存
 */
class ChildItemViewHolder {
	TextView nameText;
	Button actionButton;
	TextView statusText;
	TextView timeText;
	Button deleteButton;
}
