/*
 * Plain holder for one list row's widgets: name, ratio and update texts, plus the download and
 * delete buttons.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.Button;
import android.widget.TextView;

/**
 * 列表子项视图缓存
 */
class LocalMapViewHolder {
	TextView nameText;
	Button downloadButton;
	TextView ratioText;
	TextView updateText;
	Button deleteButton;
}
