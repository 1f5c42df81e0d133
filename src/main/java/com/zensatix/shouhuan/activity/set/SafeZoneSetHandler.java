/*
 * Processes the safe-zone edit screen's messages. A 1 passes the raw response to DeviceParser
 * under the request's code. A 2 applies the confirmed change to the current bracelet's zone list
 * and finishes the screen. A -1 or -2 hides the loading dialog, closes the edit dialog and toasts.
 * A 1000 shows the looked-up address in the map's info window.
 */
package com.zensatix.shouhuan.activity.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.bean.SafeZone;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
class SafeZoneSetHandler extends Handler {
	final SafeZoneSetActivity activity;

	SafeZoneSetHandler(SafeZoneSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			activity.loadingDialog.hideLoading();
			if (activity.dialog != null) {
				activity.dialog.cancel();
			}
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			} else {
				ToastUtil.showToast(activity, "操作失败");
			}
			break;

		case -2:
			activity.loadingDialog.hideLoading();
			if (activity.dialog != null) {
				activity.dialog.cancel();
			}
			if (msg.obj != null) {
				ToastUtil.showToast(activity, msg.obj.toString());
			}
			break;

		case 1:
			// arg1 holds the request code: 204 update, 203 add
			if (msg.arg1 == 204) {
				DeviceParser.parseSimpleResult(msg.obj.toString(),
						activity.responseHandler, 204);
			} else if (msg.arg1 == 203) {
				DeviceParser.parseSimpleResult(msg.obj.toString(),
						activity.responseHandler, 203);
			}
			break;

		case 2:
			activity.loadingDialog.hideLoading();
			if (msg.arg1 == 204) {
				// Every zone whose fence id, as text, equals zoneId gets the new name and radius;
				// fence id 12 matches zoneId "12". With no match, the list is left unchanged and
				// nothing is reported.
				for (Object zone : ((MyApplication) activity.getApplication()).getCurrentBracelet().getSafeZones()) {
					if (activity.zoneId.equals(((SafeZone) zone).getFenceId() + "")) {
						((SafeZone) zone).setName(activity.zoneName).setRadius(activity.radius);
					}
				}
			} else if (msg.arg1 == 203) {
				// The new zone takes newZoneId and the picked coordinates narrowed from double to
				// float, which keeps about seven significant digits.
				SafeZone zone = new SafeZone();
				zone.setFenceId(activity.newZoneId)
						.setLatitude((float) activity.latitude)
						.setLongitude((float) activity.longitude)
						.setName(activity.zoneName).setRadius(activity.radius);
				((MyApplication) activity.getApplication()).getCurrentBracelet()
						.getSafeZones().add(zone);

				ToastUtil.showToast(activity, "设置提交成功");
				if (activity.dialog != null) {
					activity.dialog.cancel();
				}
				// Only the add path toasts and reopens the zone list; the update path just
				// finishes.
				activity.startActivity(new Intent(activity,
						SafeZoneActivity.class));
			}
			activity.finish();
			break;

		case 1000:
			// A 1000 is ignored until both the info text view and the info window exist.
			if (activity.infoText != null && activity.infoWindow != null) {
				activity.infoText.setText(activity.addressText);
				activity.baiduMap.showInfoWindow(activity.infoWindow);
			}
			break;

		default:
			break;
		}

		super.handleMessage(msg);
	}
}
