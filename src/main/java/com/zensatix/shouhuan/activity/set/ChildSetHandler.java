/*
 * Handles the result of submitting the child's profile in ChildSetActivity. A raw reply (what 1)
 * goes to DeviceParser.parseSimpleResult with requestCallback and code 202. Either failure code
 * (-1, -2) closes the loading dialog and toasts any message. Success (2) copies the edited fields
 * onto the current bracelet's wearer, confirms and finishes.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
class ChildSetHandler extends Handler {
	
	final ChildSetActivity activity;
	
	
	ChildSetHandler(ChildSetActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				DeviceParser.parseSimpleResult(msg.obj.toString(), activity.requestCallback, 202);
				break;
				
			case -1:
			case -2:
				activity.loadingDialog.hideLoading();
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				break;
				
			case 2:
				activity.loadingDialog.hideLoading();
				MyApplication app = (MyApplication)activity.getApplication();
				// The wearer is updated only after the server confirms, so a failed submit leaves
				// the local profile unchanged.
				app.getCurrentBracelet().getWearer()
					.setBirthday(activity.birthday)
					.setGrade(activity.grade)
					.setHeight(activity.height)
					.setSex(activity.sex)
					.setStep(activity.step)
					.setName(activity.childName)
					.setWeight(activity.weight);
				ToastUtil.showToast(activity, "提交成功");
				activity.finish();
				break;
		}
		
		super.handleMessage(msg);
	}
}
