/*
 * Follows the same flow as the bind-check handler, without the countdown. what=1 parses the raw
 * reply into activity.responseJson. what=2 builds a Bracelet from that reply and activity.eNum,
 * makes it the session's current bracelet, adds a t=0 entry to session.timeList, broadcasts
 * "request307" with the new index and closes with RESULT_CANCELED. what=-1 or -2 shows the server
 * message or a generic failure. loadingDialog is dismissed without a null check, so it must exist
 * before what=2, -1 or -2 arrives.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
class RelationshipHandler extends Handler {
	final RelationshipActivity activity;

	RelationshipHandler(RelationshipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = null;
		switch (msg.what) {
		case 1:
			activity.responseJson = DeviceParser.parseSimpleResult(msg.obj.toString(), activity.requestHelper, 110);
			break;
		case 2:
			activity.loadingDialog.dismiss();
			int deviceType = DeviceParser.parseDeviceType(activity.responseJson);
			intent = new Intent("request307");
			// Read before the add: with 3 bracelets the extra is 3, the position the new one
			// takes.
			intent.putExtra("index", MyApplication.session.bracelets.size());
			Bracelet bracelet = new Bracelet();
			bracelet.setEid(activity.eNum);
			bracelet.setType(deviceType);
			bracelet.setAdmin(DeviceParser.parseAdmin(activity.responseJson));
			MyApplication.session.bracelets.add(bracelet);
			MyApplication.session.currentBracelet = bracelet;
			HashMap<String, Long> timeMap = new HashMap<String, Long>();
			timeMap.put("t", 0L);
			MyApplication.session.timeList.add(timeMap);
			activity.sendBroadcast(intent);
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			break;
		case -1:
			activity.loadingDialog.dismiss();
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			} else {
				ToastUtil.showToast(activity, "操作失败");
			}
			break;
		case -2:
			activity.loadingDialog.dismiss();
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
