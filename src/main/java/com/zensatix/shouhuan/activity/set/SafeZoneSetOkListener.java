/*
 * Handles the OK button of the zone-name dialog. It stores the typed name on the activity, then
 * sends an update (204) or add (203) request to the activity's response handler, depending on
 * whether both coordinates are zero. The dialog is cancelled on every path, including validation
 * failures, so a rejected name must be typed again.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

class SafeZoneSetOkListener implements DialogInterface.OnClickListener {
	final SafeZoneSetActivity activity;
	private final EditText input;

	SafeZoneSetOkListener(SafeZoneSetActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stored before any check, so it is kept even when no request is sent.
		activity.zoneName = ToastUtil.getEditTextValue(input);
		if (activity.location == null) {
			ToastUtil.showToast(activity, "请先点击地图选择安全区域");
		} else if (activity.longitude == 0 && activity.latitude == 0) {
			String request = activity.buildUpdateRequest();
			if (request == null) {
				ToastUtil.showToast(activity, "安全区域名字有误");
			} else {
				if (activity.loadingDialog == null) {
					// Created without an anchor view, unlike the button-driven path in
					// SafeZoneSetClickListener.
					activity.loadingDialog = new LoadingDialog(activity, null);
				}
				activity.loadingDialog.showLoading();
				HttpUtil.getAsync(request, 204,
						activity.responseHandler);
			}
		} else {
			String request = activity.buildAddRequest();
			if (request == null) {
				ToastUtil.showToast(activity, "经纬度和名字有错误");
			} else {
				if (activity.loadingDialog == null) {
					activity.loadingDialog = new LoadingDialog(activity, null);
				}
				activity.loadingDialog.showLoading();
				HttpUtil.getAsync(request, 203,
						activity.responseHandler);
			}
		}
		dialog.cancel();
	}
}
