/*
 * Starts a camera capture for the child's portrait that writes the photo to the activity's
 * portrait Uri with request code 1, or toasts a request to insert an SD card when none is mounted.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.zensatix.shouhuan.util.ToastUtil;

class ChildPhotoClickListener implements View.OnClickListener {
	
	final ChildSetActivity activity;
	
	
	ChildPhotoClickListener(ChildSetActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		if (activity.isSdCardMounted()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.getPortraitUri());  
		    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		    activity.startActivityForResult(intent, 1);  
		} else {
			ToastUtil.showToast(activity, "请插入sd卡");
		}
		
		// The chooser dialog closes in both branches.
		activity.dialog.cancel();
	}
}
