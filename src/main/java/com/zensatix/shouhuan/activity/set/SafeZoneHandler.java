/*
 * Processes the delete-zone request's messages. A 1 hands the raw response to DeviceParser with
 * code 205 and the activity's response handler. A 2 removes the zone at selectedPosition from the
 * current bracelet and broadcasts "notify_data_change" so SafeZoneReceiver refreshes the list. A
 * -1 or -2 re-enables deletion and toasts any text.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SafeZoneHandler extends Handler {
	final SafeZoneActivity activity;

	public SafeZoneHandler(SafeZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			Bracelet bracelet = activity.app.getCurrentBracelet();
			if (bracelet == null) {
				return;
			}
			ArrayList items = bracelet.getSafeZones();
			if (items == null) {
				return;
			}
			// Removal hits the bracelet's own list; the adapter shows a clone, so the screen
			// changes only after the broadcast-driven refresh, and canDelete is not reset here.
			items.remove(activity.selectedPosition);
			activity.sendBroadcast(new Intent(
					"notify_data_change"));
			ToastUtil.showToast(activity, "删除提交成功");
			break;

		case -2:
			activity.canDelete = true;
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			}
			break;

		case -1:
			activity.canDelete = true;
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			}
			break;

		case 1:
			DeviceParser.parseSimpleResult(msg.obj.toString(), activity.responseHandler,
					205);
			break;
		}
	}
}
