/*
 * Handles the reply to submitting the user's nickname and mobile. A -1 hides the loading dialog
 * and shows the error text or a generic failure. A 1 copies both edit fields into the
 * application's user object and closes the screen.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
class UserInfoSettingHandler extends Handler {

	final UserInfoSettingActivity activity;

	UserInfoSettingHandler(UserInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -1:
			activity.loadingDialog.hideLoading();
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			} else {
				ToastUtil.showToast(activity, "请求服务器失败");
			}
			break;
		case 1:
			ToastUtil.showToast(activity, "提交成功");
			activity.loadingDialog.hideLoading();
			// The stored user is updated only after success, and the values are read from the edit
			// fields as they are when the reply arrives.
			MyApplication.instance.user.setNickname(
					ToastUtil.getEditTextValue(activity.nameEdit));
			MyApplication.instance.user.setMobile(
					ToastUtil.getEditTextValue(activity.phoneEdit));
			activity.finish();
			break;
		}
	}
}
