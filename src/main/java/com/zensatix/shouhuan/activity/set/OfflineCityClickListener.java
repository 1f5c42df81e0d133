/*
 * Passes the cityID of the clicked MKOLSearchRecord to OfflineMap.start.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;

class OfflineCityClickListener implements AdapterView.OnItemClickListener {

	private final ArrayList cities;
	final OfflineMap activity;
	
	
	OfflineCityClickListener(OfflineMap activity, ArrayList cities) {
		this.activity = activity;
		this.cities = cities;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position indexes cities directly, so that list must be in the same order as
		// the rows on screen.
		activity.start(((MKOLSearchRecord)cities.get(position)).cityID);
	}
}
