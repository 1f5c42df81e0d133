/*
 * Receives UI broadcasts and writes into the owning DataService. The map and look-around actions
 * set its refresh switches from the notice extra, which defaults to true. The request307 action
 * starts the 307 polling round at the given index.
 */
package com.zensatix.shouhuan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DataActionReceiver extends BroadcastReceiver {
	final DataService service;

	DataActionReceiver(DataService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("MyMapFragment")) { // 如果是地图的记录
			service.mapNotice = intent.getBooleanExtra("notice", true);
		} else if (intent.getAction().equals("LookAround")) { // 如果是张望的记录
			service.lookAroundNotice = intent.getBooleanExtra("notice", true);
		} else if (intent.getAction().equals("request307")) { // 如果是307的请求
			// False means the previous 307 round has ended, so a new round starts only then.
			if (service.requestDone == false) {
				service.requestIndex = intent.getIntExtra("index", 0);
				service.dispatchRequest(service.requestIndex);
				service.idle = false;
				service.requestDone = false;
			}
		}
	}
}
