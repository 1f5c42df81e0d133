package com.zensatix.shouhuan.activity.set;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
	
	ImageView icon;
	TextView name;
	TextView label;
	TextView phone;
}
