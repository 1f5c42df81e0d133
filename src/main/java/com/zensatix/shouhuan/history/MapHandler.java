/*
 * Carries MapController's shared fields into the UI on the thread of the looper it was created on.
 * Code 1000 fills the info panel with address, battery and time and opens the info window; code
 * 400 shows the five-step guide over the map and four buttons.
 */
package com.zensatix.shouhuan.history;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zensatix.shouhuan.R;

class MapHandler extends Handler {
	final MapController controller;
	MapHandler(MapController controller){
		this.controller = controller;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			// Skipped until the info panel and window both exist, so a reply arriving earlier
			// changes nothing on screen.
			if (controller.infoPanel != null && controller.infoWindow != null) {
				controller.infoPanel.setLocation(controller.address, true).setElectricity(controller.battery).setTime(controller.lastTime); //更新信息窗口
				controller.baiduMap.showInfoWindow(controller.infoWindow);//显示信息窗口
			}
		} else if(msg.what == 400){
			// The views are listed in the same order as the guide images built in
			// MapController.guideImages, one step per view.
			controller.guideOverlay.showGuide(new View[] {controller.activity.findViewById(R.id.bmapView), controller.activity.findViewById(R.id.lookArdAddBaracelet),
					controller.activity.findViewById(R.id.lookArdDial), controller.activity.findViewById(R.id.lookArdListen), controller.activity.findViewById(R.id.lookArdBle)},
					new boolean[] {false, false, false, false, false });
		}
	}

}
