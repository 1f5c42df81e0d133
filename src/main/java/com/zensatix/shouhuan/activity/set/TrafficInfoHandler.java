/*
 * Handles the message from TrafficLoadThread by hiding the loading layout, showing the traffic
 * list and binding a new adapter over trafficData; the message contents are not read.
 */
package com.zensatix.shouhuan.activity.set;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TrafficInfoHandler extends Handler {

	final TrafficInfoActivity activity;

	TrafficInfoHandler(TrafficInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingLayout.setVisibility(View.INVISIBLE);
		activity.trafficList.setVisibility(View.VISIBLE);
		activity.trafficList.setAdapter(new TrafficListAdapter(activity));
	}

}
