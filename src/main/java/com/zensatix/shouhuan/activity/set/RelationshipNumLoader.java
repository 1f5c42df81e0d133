/*
 * Rebuilds the relatives list from the current bracelet. It shallow-copies the contact list and
 * lets ToastUtil.setTextOrHide set the notice from that copy. It creates the adapter on first run,
 * gives it the copy, then relays out and notifies the list.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;

class RelationshipNumLoader implements Runnable {
	final RelationshipNumActivity activity;

	RelationshipNumLoader(RelationshipNumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The bracelet and its contact list must be non-null here. Being a shallow clone, later
		// removals on the bracelet do not touch this list until the next run.
		activity.relationships = (ArrayList) activity.app.getCurrentBracelet()
				.getContacts().clone();
		ToastUtil.setTextOrHide((TextView) activity
				.findViewById(R.id.relationship_notify), activity.getResources()
				.getString(R.string.relationship_notification),
				activity.relationships);
		if (activity.relationships != null) {
			if (activity.relationshipAdapter == null) {
				activity.relationshipAdapter = new RelationshipNumAdapter(
						activity, activity, activity.relationships);
			}
			activity.relationshipAdapter.setItems(activity.relationships);
		}
		if (activity.relationshipAdapter != null) {
			activity.relationshipList.requestLayout();
			activity.relationshipAdapter.notifyDataSetChanged();
			// Deletion is re-enabled only once an adapter exists.
			activity.canDelete = true;
		}
	}
}
