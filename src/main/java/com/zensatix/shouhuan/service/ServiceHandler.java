/*
 * Dispatches network results and internal signals for DataService. what 1 carries a successful
 * response whose arg1 is the request code, and each body is parsed on a worker thread started
 * through RequestQueue. what 2 and -1 start follow-up steps keyed by arg1, and -100 is the timer
 * tick. Codes 1000 to 1002 drive the 307 polling loop and the refresh broadcast.
 */
package com.zensatix.shouhuan.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zensatix.shouhuan.net.executor.RequestQueue;

@SuppressLint("HandlerLeak")
public class ServiceHandler extends Handler {

	final DataService service;

	public ServiceHandler(DataService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 请求服务器成功
			switch (msg.arg1) {
			case 303:// 获取定位信息成功
				final String data303 = msg.obj.toString();
				RequestQueue.executeConditionally(new FetchTrackThread(this, data303), false);
				break;
			case 312:
				String result = null;
				if (msg.obj != null) {
					result = msg.obj.toString();
				}
				RequestQueue.executeConditionally(new FetchExtraThread(this, result), false);
				break;
			case 0:// 获取位置信息
				final String data0 = msg.obj.toString();
				RequestQueue.executeConditionally(new FetchLocationThread(this, data0), false);
				break;
			case 307:
				String data = msg.obj.toString();
				// arg2 carries the bracelet index that dispatchRequest passed with the request. It
				// is stored before the thread starts so the parser can read it.
				service.result307Index = msg.arg2;
				RequestQueue.executeConditionally(new FetchMeasureThread(this, data), false);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (msg.arg1) {
			case 307:
				service.updateIndex = msg.arg2;
				RequestQueue.executeConditionally(new UploadSyncThread(this), false);
				break;
			case 312:
				RequestQueue.executeConditionally(new UploadFixThread(this), false);
				break;
			default:
				break;
			}
			break;
		case -1:
			switch (msg.arg1) {
			case 0:
				RequestQueue.executeConditionally(new RefreshListThread(this), false);
				break;
			case 312:
				service.nextTrack();
				break;
			default:
				break;
			}
			break;
		case -100:
			service.requestCurrent();
			break;
		case 1000: // 准备下一次请求
			// Restarts the 307 chain from the track chain's bracelet, but only after the previous
			// round has ended.
			if (service.requestDone == false) {
				service.requestIndex = service.currentIndex;
				service.dispatchRequest(service.requestIndex);
				service.idle = false;
				service.requestDone = false;
			}
			break;
		case 1001: // 准备发送刷新
			Intent intent = new Intent(
					"center_info_message_acount_update");
			Bundle data = msg.getData();
			// Uses lastIndex, the bracelet of the most recent track parse. If a Bundle is already
			// attached, only eid is added; otherwise default fields are filled, with t in whole
			// seconds.
			String detail = service.app.bracelets.get(service.lastIndex).getDetail();
			if (data != null) {
				// 刷新界面的代码
				data.putString("eid", detail == null ? service.app.bracelets
						.get(service.lastIndex).getEid() : detail);
			} else {
				data = new Bundle();
				data.putString("eid", detail == null ? service.app.bracelets
						.get(service.lastIndex).getEid() : detail);
				data.putString("brace", "brace");
				data.putString("ic", "code");
				data.putString("t", (System.currentTimeMillis() / 1000) + "");
			}
			intent.putExtras(data);
			service.sendBroadcast(intent);
			break;
		case 1002: // 当前请求已经结束
			// Advances to the next bracelet's 307 request. When idle, the request is sent at once.
			// Otherwise the round counts as finished: requestIndex resets to 0 and idle becomes
			// true.
			service.requestIndex++;
			if (service.idle) {// 如果已转入闲置状态
				service.dispatchRequest(service.requestIndex);
			}
			// 循环执行完毕
			if (service.idle == false) {
				service.requestIndex = 0;
				service.idle = true;
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
