/*
 * Runs the bind lookup of the add-bracelet screen on the main thread. what=1 carries the raw
 * server reply, which is parsed into activity.bindResult. what=2 dismisses the loading dialog and
 * opens the next bind screen with that result. what=-1 and -2 dismiss the dialog and show the
 * server's message or a generic failure toast. The what=2 branch reads bindResult, so the what=1
 * parse must be handled before it.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
class AddBaraceletHandler extends Handler {
	final AddBaraceletActivity activity;

	AddBaraceletHandler(AddBaraceletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Later code reads bindResult[0] as the user name and bindResult[1] as the code; the
			// parser is given the activity's handler and request code 109.
			activity.bindResult = DeviceParser.parseBindResult(msg.obj.toString(), activity.baraceletHandler, 109);
			break;
		case 2:
			activity.loadingDialog.dismiss();

			// 手环还没有管理员时无需管理员验证，直接选择与宝贝的关系
			Intent intent = new Intent(activity, "".equals(activity.bindResult[0])
					? RelationshipActivity.class : BindCheckActivity.class);
			// Extras for the next screen: userName and code from bindResult, eNum for the device
			// number, url for the request URL, and adminNum only when the success message carries
			// an object.
			Bundle bundle = new Bundle();
			bundle.putString("userName", activity.bindResult[0]);
			bundle.putString("code", activity.bindResult[1]);
			bundle.putString("eNum", activity.deviceNum);
			bundle.putString("url", activity.requestUrl);
			if (msg.obj != null) {
				bundle.putString("adminNum", msg.obj.toString());
			}
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		// -1 and -2 are handled the same way; a null obj falls back to the fixed text meaning
		// "operation failed".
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
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
