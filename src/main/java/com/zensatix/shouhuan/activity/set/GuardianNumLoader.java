/*
 * Reloads GuardianNumActivity's list from the result of clone() on the current bracelet's
 * guardians and creates the adapter on first use. It then requests a new layout of the list view
 * and notifies the adapter.
 */
package com.zensatix.shouhuan.activity.set;

import java.util.List;

class GuardianNumLoader implements Runnable {
	
	final GuardianNumActivity activity;
	
	
	GuardianNumLoader(GuardianNumActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void run() {
		activity.guardianList = (List)activity.app.getCurrentBracelet().getGuardians().clone();
		if (activity.guardianList != null) {
			if (activity.adapter == null) {
				activity.adapter = new GuardianNumAdapter(activity, activity, activity.guardianList);
			}
			activity.adapter.setList(activity.guardianList);
		}
		
		if (activity.adapter != null) {
			activity.listView.requestLayout();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
