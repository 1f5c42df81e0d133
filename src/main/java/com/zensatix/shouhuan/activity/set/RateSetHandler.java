/*
 * Turns the rate-setting request's messages into UI steps on the main thread. A what of 1 carries
 * the raw response, which goes to DeviceParser with code 201 and the activity's result handler. A
 * 2 stores the chosen rate on the current bracelet and closes the screen. A -1 or -2 hides the
 * loading dialog and toasts.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
class RateSetHandler extends Handler {
	final RateSetActivity activity;

	RateSetHandler(RateSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			activity.loadingDialog.hideLoading();
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			} else {
				ToastUtil.showToast(activity, "操作失败");
			}
			break;

		// Unlike -1, a -2 that carries no text shows no toast at all.
		case -2:
			activity.loadingDialog.hideLoading();
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			}
			break;

		case 1:
			// raw server response; the parser posts the outcome back
			DeviceParser.parseSimpleResult(msg.obj.toString(), activity.resultHandler,
					201);
			break;

		case 2:
			activity.loadingDialog.hideLoading();
			// keep the new rate as 307 reports it (seconds), so the screen shows it checked next time
			MyApplication.instance.getCurrentBracelet().setPositionRate(new String[] { "10", "300", "1800" }[activity.interval - 1]);
			ToastUtil.showToast(activity, "频率设置成功");
			activity.finish();
			break;

		}

		super.handleMessage(msg);
	}
}
