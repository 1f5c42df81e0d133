/*
 * Handles messages for the add-alarm screen by msg.what. Negative codes hide the loading dialog
 * and show a toast. Code 1 passes the raw server text to DeviceParser.parseSimpleResult with
 * activity.requestCallback and code 209, and leaves the loading dialog showing. Code 2 stores the
 * new alarm in memory and returns to AlarmSetActivity.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zensatix.shouhuan.bean.Alarm;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
class AlarmAddHandler extends Handler {

	final AlarmAddActivity activity;

	AlarmAddHandler(AlarmAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -2:
			activity.loadingDialog.hideLoading();
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			}
			break;
		// Unlike -2, a -1 without a message object still shows a generic server-failure toast.
		case -1:
			activity.loadingDialog.hideLoading();
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			} else {
				ToastUtil.showToast(activity, "请求服务器失败");
			}
			break;
		case 1:
			// msg.obj must be non-null here, since toString is called on it without a check.
			DeviceParser.parseSimpleResult(msg.obj.toString(), activity.requestCallback, 209);
			break;
		case 2:
			activity.loadingDialog.hideLoading();
			Alarm alarm = new Alarm();
			Log.e(AlarmAddActivity.tag, "repeatValue=" + activity.repeatMask);
			// The time string is hour then minute, each passed through ToastUtil.padTwoDigits and
			// joined with no separator; both values come from AlarmTimeChangeListener.
			alarm.setId(activity.alarmId).setName(activity.alarmName).setRepeat(activity.repeatMask).setTime((ToastUtil.padTwoDigits(activity.hour)) + (ToastUtil.padTwoDigits(activity.minute)));
			// Appends to the current bracelet's in-memory alarm list, the list that
			// AlarmListRefresher later clones for display.
			MyApplication.instance.getCurrentBracelet().getAlarms().add(alarm);
			ToastUtil.showToast(activity, "添加闹钟请求成功");
			activity.startActivity(new Intent(activity, AlarmSetActivity.class));
			activity.finish();
			break;
		}
		super.handleMessage(msg);
	}
}
