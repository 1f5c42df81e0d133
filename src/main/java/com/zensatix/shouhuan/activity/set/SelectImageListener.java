/*
 * Gallery picker for an avatar, serving either a UserInfoSettingActivity or a ChildSetActivity.
 * Whichever constructor ran sets one field and leaves the other null. onClick starts the system
 * picker for result with request code 0 from that screen, so the chosen image comes back to its
 * onActivityResult. It also cancels that screen's dialog.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从相册选择头像
 */
class SelectImageListener implements View.OnClickListener {

	final UserInfoSettingActivity activity;
	final ChildSetActivity childActivity;

	SelectImageListener(UserInfoSettingActivity activity) {
		this.activity = activity;
		this.childActivity = null;
	}

	SelectImageListener(ChildSetActivity activity) {
		this.activity = null;
		this.childActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (activity != null) {
			activity.startActivityForResult(intent, 0);
			activity.portraitDialog.cancel();
		} else {
			childActivity.startActivityForResult(intent, 0);
			childActivity.dialog.cancel();
		}
	}
}
