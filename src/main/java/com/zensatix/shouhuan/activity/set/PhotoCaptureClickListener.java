/*
 * Click handler that opens the camera app to take a portrait photo when storage is mounted, and
 * otherwise shows a toast asking for an SD card.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.zensatix.shouhuan.util.ToastUtil;

class PhotoCaptureClickListener implements View.OnClickListener {

	final UserInfoSettingActivity activity;

	PhotoCaptureClickListener(UserInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isSdCardMounted()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定存储路径，这样就可以保存原图了
			intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.getImageUri());
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

			// Request code 1 identifies this camera result when it returns to the activity's
			// onActivityResult.
			activity.startActivityForResult(intent, 1);
			// The dialog is closed only on the camera path; after the toast it stays open.
			activity.portraitDialog.cancel();
		} else {
			ToastUtil.showToast(v.getContext(), "请插入sd卡");
		}
	}
}
