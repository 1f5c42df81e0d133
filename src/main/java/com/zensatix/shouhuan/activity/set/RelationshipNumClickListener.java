/*
 * Handles the contact delete dialog. Cancel closes it; OK deletes the contact at selectedPosition,
 * then closes it. Either way deleteDialog is cleared, so the next deletion needs a new dialog.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

class RelationshipNumClickListener implements View.OnClickListener {
	final RelationshipNumActivity activity;

	RelationshipNumClickListener(RelationshipNumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// deleteDialog is read before its null check, so it must exist when a click arrives.
		if (v.equals(activity.deleteDialog.getCancelButton())) {
			if (activity.deleteDialog != null) {
				activity.deleteDialog.cancel();
				activity.deleteDialog = null;
			}
			return;
		}
		if (v.equals(activity.deleteDialog.getOkButton())) {
			activity.deleteRelationship(activity.selectedPosition);
			if (activity.deleteDialog != null) {
				activity.deleteDialog.cancel();
				activity.deleteDialog = null;
			}
			return;
		}
	}
}
