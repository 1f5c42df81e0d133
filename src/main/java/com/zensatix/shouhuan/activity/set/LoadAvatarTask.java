/*
 * Runnable that gets the avatar drawable from the activity's getImageDrawable and posts it to the
 * UI thread through SetAvatarRunnable.
 */
package com.zensatix.shouhuan.activity.set;

import android.graphics.drawable.Drawable;

/**
 * 更新用户头像的线程
 * */
class LoadAvatarTask implements Runnable {

	final UserInfoSettingActivity activity;

	LoadAvatarTask(UserInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Drawable drawable = activity.getImageDrawable();
		// A null drawable leaves the current portrait as it is.
		if (drawable != null) {
			activity.runOnUiThread(new SetAvatarRunnable(this, drawable));
		}

	}
}
