package com.zensatix.shouhuan.history;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zensatix.shouhuan.R;

class MapHandler extends Handler {
	final MapController outer;
	MapHandler(MapController p){
		outer = p;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			if (outer.infoPanel != null && outer.infoWindow != null) {
				outer.infoPanel.setLocation(outer.address, true).setElectricity(outer.altitude).setTime(outer.lastTime); //更新信息窗口
				outer.baiduMap.showInfoWindow(outer.infoWindow);//显示信息窗口
			}
		} else if(msg.what == 400){
			outer.guideOverlay.showGuide(new View[] {outer.activity.findViewById(R.id.bmapView), outer.activity.findViewById(R.id.lookArdAddBaracelet),
					outer.activity.findViewById(R.id.lookArdDial), outer.activity.findViewById(R.id.lookArdListen), outer.activity.findViewById(R.id.lookArdBle)},
					new boolean[] {false, false, false, false, false });
		}
	}

}
