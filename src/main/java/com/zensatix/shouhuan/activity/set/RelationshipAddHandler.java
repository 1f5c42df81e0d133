/*
 * Processes the add-relative request's messages. A 1 hands the raw response to DeviceParser with
 * code 206 and the activity's request callback. A 2 appends a new Contact to the current
 * bracelet's contact list and returns to the relatives list. A -1 or -2 hides the loading dialog
 * and toasts the given text or a default.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.bean.Contact;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
class RelationshipAddHandler extends Handler {
	final RelationshipAddActivity activity;

	RelationshipAddHandler(RelationshipAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.loadingDialog.hideLoading();
			Contact contact = new Contact();
			// The id comes from activity.nextId, while phone and name are read again from the
			// input fields when the reply arrives rather than from the values stored on click.
			contact.setId(activity.nextId)
					.setPhone(ToastUtil.getEditTextValue(activity.phoneInput))
					.setName(ToastUtil.getEditTextValue(activity.nameInput));
			((MyApplication) activity.getApplication()).getCurrentBracelet()
					.getContacts().add(contact);
			ToastUtil.showToast(activity, "添加亲情号码成功");
			// Opens the list screen and finishes this one, the same route the return button takes.
			Intent intent = new Intent(activity, RelationshipNumActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;

		case -2:
			activity.loadingDialog.hideLoading();
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			} else {
				ToastUtil.showToast(activity, "操作失败");
			}
			break;

		case -1:
			activity.loadingDialog.hideLoading();
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			} else {
				ToastUtil.showToast(activity, "操作失败");
			}
			break;

		case 1:
			DeviceParser.parseSimpleResult(msg.obj.toString(),
					activity.requestCallback, 206);
			break;
		}

		super.handleMessage(msg);
	}

}
