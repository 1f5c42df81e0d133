/*
 * Handles the add-relative screen's buttons. Return opens the relatives list and closes this
 * screen. Confirm reads the name and phone into the activity, checks them, shows the loading
 * dialog and sends the add request asynchronously with code 206 to the activity's request
 * callback.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Intent;
import android.view.View;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

class RelationshipAddClickListener implements View.OnClickListener {
	final RelationshipAddActivity activity;

	RelationshipAddClickListener(RelationshipAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_add_Return:
			Intent intent = new Intent(activity, RelationshipNumActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;

		case R.id.rel_add_ok:
			// Both values are stored on the activity before any check, so they are kept even when
			// validation rejects them.
			activity.inputName = ToastUtil.getEditTextValue(activity.nameInput);
			activity.inputPhone = ToastUtil.getEditTextValue(activity.phoneInput);
			if (activity.inputName == null
					|| activity.inputName.length() == 0) {
				ToastUtil.showToast(activity, "请输入亲属名字");
				return;
			}
			// A name of 5 characters passes and 6 is rejected; the phone below is checked only for
			// presence, not format.
			if (activity.inputName.length() > 5) {
				ToastUtil.showToast(activity, "关系名不能超过5个字");
				return;
			}
			if (activity.inputPhone == null || activity.inputPhone.length() == 0) {
				ToastUtil.showToast(activity, "请输入亲属的手机号码");
				return;
			}
			// The loading dialog is created once, anchored to the tapped view, and reused on later
			// taps.
			if (activity.loadingDialog == null) {
				activity.loadingDialog = new LoadingDialog(activity, v);
			}
			activity.loadingDialog.showLoading();
			HttpUtil.getAsync(activity.buildAddRequest(), 206,
					activity.requestCallback);
			break;

		default:
			break;
		}
	}
}
