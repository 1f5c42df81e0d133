/*
 * Handles the safe-zone dialog's buttons. Cancel closes the dialog. OK needs a picked map
 * location, then builds either an update request (code 204) or an add request (code 203). It sends
 * that asynchronously to the activity's response handler behind a loading dialog. A null result
 * from either builder is treated as bad input, shown as a toast, and nothing is sent.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

class SafeZoneSetClickListener implements View.OnClickListener {
	final SafeZoneSetActivity activity;

	SafeZoneSetClickListener(SafeZoneSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_safe_zone_cancel:
			activity.dialog.cancel();
			break;

		case R.id.dialog_safe_zone_ok:
			if (activity.location == null) {
				ToastUtil.showToast(activity, "请先点击地图选择安全区域");
				return;
			}
			// no coordinates picked: update the existing zone, otherwise add a new one
			if (activity.longitude == 0 && activity.latitude == 0) {
				String request = activity.buildUpdateRequest();
				if (request == null) {
					ToastUtil.showToast(activity, "安全区域名字有误");
					return;
				}
				// The loading dialog is created once, anchored to the tapped view, and reused by
				// both branches.
				if (activity.loadingDialog == null) {
					activity.loadingDialog = new LoadingDialog(activity, v);
				}
				activity.loadingDialog.showLoading();
				// Code 204 is what SafeZoneSetHandler matches to take the update path; 203 below
				// takes the add path.
				HttpUtil.getAsync(request, 204,
						activity.responseHandler);
			} else {
				String request = activity.buildAddRequest();
				if (request == null) {
					ToastUtil.showToast(activity, "经纬度和名字有错误");
					return;
				}
				if (activity.loadingDialog == null) {
					activity.loadingDialog = new LoadingDialog(activity, v);
				}
				activity.loadingDialog.showLoading();
				HttpUtil.getAsync(request, 203,
						activity.responseHandler);
			}
			break;
		default:
			break;
		}
	}
}
