package com.zensatix.shouhuan.history;

import android.view.View;
import android.widget.ExpandableListView;

class AltChildClickListener implements ExpandableListView.OnChildClickListener {
	final InfoCenterFragment fragment;

	AltChildClickListener(InfoCenterFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}
}
