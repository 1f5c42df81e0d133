/*
 * Handles the bind-verification screen's messages. what=1 parses the raw reply into responseJson.
 * what=2 builds a Bracelet from that reply and the eNum extra, registers it in
 * MyApplication.session, broadcasts "request307" and closes the screen. what=3 and -100 drive the
 * resend countdown label fed by BindCheckTimeoutTask, and -1/-2 show the server message or a
 * generic failure. The loadingDialog null checks let these branches run when no dialog was ever
 * created.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
class BindCheckHandler extends Handler {
	final BindCheckActivity activity;

	BindCheckHandler(BindCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = null;
		switch (msg.what) {
		case 1:
			// Kept on the activity so the later what=2 message can read the device type and admin
			// flag from it.
			activity.responseJson = DeviceParser.parseSimpleResult(msg.obj.toString(), activity.handler, 110);
			break;
		case 2:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			int deviceType = DeviceParser.parseDeviceType(activity.responseJson);
			intent = new Intent("request307");
			// Read before the add, so the index equals the new bracelet's position: with 2
			// bracelets it is 2, and the bracelet then lands at index 2.
			intent.putExtra("index", MyApplication.session.bracelets.size());
			Bracelet bracelet = new Bracelet();
			Bundle bundle = activity.getIntent().getExtras();
			bracelet.setEid(bundle.getString("eNum"));
			bracelet.setType(deviceType);
			bracelet.setAdmin(DeviceParser.parseAdmin(activity.responseJson));
			MyApplication.session.bracelets.add(bracelet);
			MyApplication.session.currentBracelet = bracelet;
			// session.timeList gains one entry with t=0 for each bracelet added here, keeping it
			// in step with session.bracelets.
			HashMap<String, Long> timeMap = new HashMap<String, Long>();
			timeMap.put("t", 0L);
			MyApplication.session.timeList.add(timeMap);
			activity.sendBroadcast(intent);
			// The screen reports RESULT_CANCELED even on success, after the broadcast has already
			// gone out.
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			break;
		case 3:
			// arg1 is the remaining seconds posted by BindCheckTimeoutTask.
			activity.timeView.setText("" + msg.arg1);
			break;
		case -100:
			// Sent once the countdown has ended; the label turns into a retry prompt and becomes
			// clickable again.
			activity.timeView.setText("重新获取");
			activity.timeView.setClickable(true);
			break;
		case -1:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			} else {
				ToastUtil.showToast(activity, "操作失败");
			}
			break;
		case -2:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			} else {
				ToastUtil.showToast(activity, "操作失败");
			}
			break;
		}
		super.handleMessage(msg);
	}
}
