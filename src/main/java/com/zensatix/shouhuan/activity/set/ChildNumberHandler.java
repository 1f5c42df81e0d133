/*
 * Handles the phone-number request for ChildNumberActivity on the looper of the thread that
 * created it. A raw reply (what 1) goes to DeviceParser.handleServerData with the activity's
 * responseCallback and code 212. Either failure code (-1, -2) closes the loading dialog and toasts
 * any message. Success (2) stores the entered number on the current bracelet, confirms and closes
 * the screen.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
class ChildNumberHandler extends Handler {
	
	final ChildNumberActivity activity;
	
	
	ChildNumberHandler(ChildNumberActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				DeviceParser.handleServerData(msg.obj.toString(), activity.responseCallback, 212);
				break;
				
			case -1:
				activity.loadingDialog.hideLoading();
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				break;
				
			case -2:
				activity.loadingDialog.hideLoading();
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				break;
				
			case 2:
				activity.loadingDialog.hideLoading();
				MyApplication app = (MyApplication)activity.getApplication();
				// The saved number is read from phoneEdit when success arrives, so the field must
				// still hold what was sent.
				app.getCurrentBracelet().setPhone(ToastUtil.getEditTextValue(activity.phoneEdit));
				ToastUtil.showToast(activity, "号码设置成功");
				activity.finish();
				break;
		}
		
		super.handleMessage(msg);
	}
}
