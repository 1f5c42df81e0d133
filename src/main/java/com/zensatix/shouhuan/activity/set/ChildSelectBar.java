/*
 * Horizontal bar of the user's bands on the settings screen. Tapping item index makes
 * application.bracelets[index] the current band and broadcasts the refresh action. It then scrolls
 * childSelectView to that item and restyles its image and label through SetAllActivity's static
 * helpers. The add button opens AddBaraceletActivity.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zensatix.shouhuan.activity.addbrace.AddBaraceletActivity;
import com.zensatix.shouhuan.view.HorizontalItemBar;
import com.zensatix.shouhuan.view.LabeledImageView;

public class ChildSelectBar extends HorizontalItemBar {

	final SetAllActivity activity;

	public ChildSelectBar(SetAllActivity activity, Context context, int width, int height) {
		super(context, width, height);
		this.activity = activity;
	}

	@Override
	public void onItemClick(int index) {
		// The same index is read from application.bracelets and from activity.childViews, so both
		// lists must have the same order and length.
		activity.application.currentBracelet = activity.application.bracelets.get(index);
		Intent intent = new Intent("com.zensatix.shouhuan.view.addbra.noticeRefresh");
		activity.sendBroadcast(intent);
		activity.childSelectView.scrollToItem(index, ((LabeledImageView) activity.childViews.get(index)).getDisplayPix(), ((LabeledImageView) activity.childViews.get(index)).getViewWidethPix());
		SetAllActivity.selectChildImage(activity, ((LabeledImageView) activity.childViews.get(index)).getImageView(), activity.application.bracelets.get(index));
		SetAllActivity.selectChildText(activity, ((LabeledImageView) activity.childViews.get(index)).getTextView(), activity.application.bracelets.get(index));
	}
	

	@Override
	public void onAddClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity, AddBaraceletActivity.class);
		activity.startActivity(intent);
	}
}
