/*
 * Runs on the UI thread and puts the drawable fetched by LoadAvatarTask into the activity's
 * portrait view.
 */
package com.zensatix.shouhuan.activity.set;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 更新用户头像的线程
 */
class SetAvatarRunnable implements Runnable {

	final LoadAvatarTask task;
	private final Drawable drawable;

	SetAvatarRunnable(LoadAvatarTask task, Drawable drawable) {
		this.task = task;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		// The cast requires a BitmapDrawable; any other drawable type throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		task.activity.portraitView.setSrc(bitmap);
	}
}
