/*
 * Dispatches SetAllActivity's network results by msg.what and by the request code in msg.arg1,
 * where 306 is remote shutdown and 309 is the version check. A what of 1 hands the raw response to
 * DeviceParser.parseSimpleResult with this same handler and code; for 309 the returned value is
 * kept in responseJson. A what of 2 with code 309 then reads that stored value, so the version
 * check depends on a code 1 message having come first. Message 400, posted by DelayedMessageTask,
 * shows the popup guide.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.PopupGuide;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
class SetAllHandler extends Handler {

	final SetAllActivity activity;

	SetAllHandler(SetAllActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 请求成功
			if (msg.arg1 == 306) {
				DeviceParser.parseSimpleResult(msg.obj.toString(), activity.handler, 306);
				break;
			} else if (msg.arg1 == 309) {
				activity.responseJson = DeviceParser.parseSimpleResult(msg.obj.toString(), activity.handler, 309);
				break;
			} else {
				break;
			}
		case 2:
			switch (msg.arg1) {
			case 306:
				// Only the 306 paths hide the loading dialog; the 309 version check never touches
				// it.
				activity.loadingDialog.hideLoading();
				ToastUtil.showToast(activity, "远程关机成功");
				break;
			case 309:
				HashMap<String, String> versionData = DeviceParser.parseVersionInfo(activity.responseJson);
				// If the parser returns null version data, this case ends with no toast or dialog.
				if (versionData != null) {
					String serverVer = versionData.get("ver");
					String currVer = ToastUtil.getVersionName(activity);
					// The update dialog is offered only when compareVersion returns a positive
					// value for the server version against the installed one; equal or lower shows
					// the up-to-date toast.
					if (ToastUtil.compareVersion(serverVer, currVer) > 0) {
						String url = versionData.get("url");
						// A newer version that has no url shows nothing at all.
						if (url != null) {
							activity.updateChecker.showUpdateDialog(serverVer, url, versionData.get("des"));
						}
					} else {
						ToastUtil.showToast(activity, "已是最新版本");
					}
				}
				break;
			}
			break;
		case -1:
			if (msg.arg1 == 309) {
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
			} else if (msg.arg1 == 306) {
				activity.loadingDialog.hideLoading();
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				} else {
					ToastUtil.showToast(activity, "操作失败");
				}
			}
			break;
		case -2:
			if (msg.arg1 == 309) {
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
			} else if (msg.arg1 == 306) {
				activity.loadingDialog.hideLoading();
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
			}
			break;
		case 400:
			PopupGuide guideView = activity.guideView;
			View[] targetParentViews = new View[] { activity.findViewById(R.id.set_frame_select_child), activity.findViewById(R.id.set_pho_num), activity.findViewById(R.id.set_sets),
					activity.findViewById(R.id.set_alarm) };
			// Entries line up by index with targetParentViews; only the alarm entry is true.
			boolean[] positions = new boolean[] { false, false, false, true };
			guideView.showGuide(targetParentViews, positions);
			break;
		}
		super.handleMessage(msg);
	}
}
