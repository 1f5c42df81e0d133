/*
 * Handles the result of deleting an alarm for AlarmSetActivity. What 1 passes the raw reply to
 * DeviceParser.parseSimpleResult with the activity's deleteCallback and code 211. What 2 removes
 * the selected alarm locally and broadcasts alarm_notify_data_changed. What -1 or -2 sets
 * canDelete back to true and toasts any message.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
public class DeleteCallback extends Handler {
	
	final AlarmSetActivity activity;
	
	
	public DeleteCallback(AlarmSetActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
			case 1:
				DeviceParser.parseSimpleResult(msg.obj.toString(), activity.deleteCallback, 211);
				break;
				
			case 2:
				Bracelet bracelet = activity.app.getCurrentBracelet();
				// With no current bracelet or no alarm list, the success is dropped without a
				// toast.
				if (bracelet != null && bracelet.getAlarms() != null) {
					activity.app.getCurrentBracelet().getAlarms().remove(activity.selectedPosition);
					activity.sendBroadcast(new Intent("alarm_notify_data_changed"));
					ToastUtil.showToast(activity, "删除提交成功");
				}
				break;
				
			case -1:
				activity.canDelete = true;
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				break;
				
			case -2:
				activity.canDelete = true;
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				break;
		}
	}
}
