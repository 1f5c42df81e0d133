/*
 * Dispatches the main screen's server messages by what and by request code in arg1. For what=1,
 * the raw replies for 313, 0 and 312 are parsed on worker threads queued through RequestQueue
 * (location notices, bracelet coordinates, device status). what=2 reports success: it toasts for
 * 308 and refreshes heartbeat and track for 312. what=-1 and -2 toast the server message for 308
 * and 313, and -1 with code 0 also clears the selected bracelet's coordinates.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.util.DeviceParser;
import com.zensatix.shouhuan.util.ToastUtil;

@SuppressLint("HandlerLeak")
public class LookAroundHandler extends Handler {
	final LookAroundActivity activity;

	public LookAroundHandler(LookAroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String responseJson;
		switch (msg.what) {
		case 1:
			// The 308 reply is parsed here on the main thread, unlike the other codes.
			if (msg.arg1 == 308) {
				// 解析服务器端提示信息
				DeviceParser.parseSimpleResult(msg.obj.toString(), activity.responseHandler, 308);
			} else if (313 == msg.arg1) {
				responseJson = msg.obj.toString();
				RequestQueue.executeConditionally(new ParseNoticeThread(this, responseJson), false);

			} else if (msg.arg1 == 0) {
				responseJson = msg.obj.toString();
				RequestQueue.executeConditionally(new ParseBraceThread(this, responseJson), false);
			}
			// This is a separate if rather than an else-if, but arg1 can equal only one of these
			// codes, so at most one parse starts.
			if (312 == msg.arg1) {
				String responseResult = null;
				// A null obj is passed on as null for ParseStatusThread to parse.
				if (msg.obj != null) {
					responseResult = msg.obj.toString();
				}
				RequestQueue.executeConditionally(new ParseStatusThread(this, responseResult), false);
			}
			break;
		case 2:
			if (msg.arg1 == 308) {
				// 设备监听成功
				ToastUtil.showToast(activity, "设备监听成功");
			} else if (312 == msg.arg1) {
				// UpdateBraceListThread reads activity.statusJson, which ParseStatusThread sets
				// from the what=1 reply for 312.
				RequestQueue.executeConditionally(new UpdateBraceListThread(this), false);
			}
			break;

		case -2:
			switch (msg.arg1) {
			case 308:
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				break;
			case 313:
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				break;
			default:
				break;
			}
			break;
		case -1:
			switch (msg.arg1) {
			case 308:
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				break;
			case 313:
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				break;
			case 0:
				if (msg.obj != null) {
					ToastUtil.showToast(activity, msg.obj.toString());
				}
				// After a failed coordinate request, the points for selectedIndex are replaced
				// with null on a worker thread.
				RequestQueue.executeConditionally(new ClearBraceResultThread(this), false);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
