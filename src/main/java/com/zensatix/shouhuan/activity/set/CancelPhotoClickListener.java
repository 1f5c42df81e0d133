/*
 * Click handler that closes the portrait dialog of UserInfoSettingActivity without taking a photo.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

class CancelPhotoClickListener implements View.OnClickListener {

	final UserInfoSettingActivity activity;

	CancelPhotoClickListener(UserInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.portraitDialog.cancel();
	}
}
