package com.zensatix.shouhuan.activity.addbrace;

import android.view.View;
import android.widget.AdapterView;

import com.zensatix.shouhuan.entity.Bracelet;

class LookAroundItemClickListener implements AdapterView.OnItemClickListener {
	final LookAroundActivity activity;

	LookAroundItemClickListener(LookAroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.app.currentBracelet = (Bracelet) activity.app.bracelets.get(position);
		if (activity.currentPage == 1) {
			activity.mapController.showTrack(activity.startTime, activity.queryLocations(activity.startTime, activity.endTime, activity.app.getDevice().getDeviceId().toString()));
		} else if (activity.currentPage == 3) {
			activity.commonFragment.setTrack(activity.startTime, activity.queryRawLocations(activity.rangeStartMillis / 1000, activity.rangeEndMillis / 1000, activity.app.getDevice().getDeviceId().toString()));
			activity.commonFragment.setBracelet(activity.app.currentBracelet);
		} else if (activity.currentPage == 2) {
			activity.infoFragment.reset();
		}
		activity.selectBracelet(position);
		activity.listView.setVisibility(View.INVISIBLE);
	}
}
