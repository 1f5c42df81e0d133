/*
 * Makes the tapped row's bracelet the current one and refreshes the visible page's data for it. It
 * then broadcasts the change and hides the list.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.view.View;
import android.widget.AdapterView;

class LookAroundItemClickListener implements AdapterView.OnItemClickListener {
	final LookAroundActivity activity;

	LookAroundItemClickListener(LookAroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes app.bracelets directly, so the adapter's rows must be in that list's
		// order.
		activity.app.currentBracelet = activity.app.bracelets.get(position);
		// Page 1 reloads the track for startTime..endTime. Page 3 reloads today's steps
		// (todayStart..tomorrowStart, milliseconds turned into seconds) and the name. Page 2
		// reloads the info list. Any other page only gets the broadcast and the hidden list.
		if (activity.currentPage == 1) {
			activity.historyController.onTrackLoaded(activity.startTime, activity.queryLocations(activity.startTime, activity.endTime, activity.app.getCurrentBracelet().getEid().toString()));
		} else if (activity.currentPage == 3) {
			activity.commonFragment.updateStepViews(activity.startTime, activity.querySteps(activity.todayStart / 1000, activity.tomorrowStart / 1000, activity.app.getCurrentBracelet().getEid().toString()));
			activity.commonFragment.updateNameView(activity.app.currentBracelet);
		} else if (activity.currentPage == 2) {
			activity.infoFragment.reloadList();
		}
		activity.sendRefreshBroadcast(position);
		activity.listView.setVisibility(View.INVISIBLE);
	}
}
