package com.zensatix.shouhuan.history;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.view.StateTextView;

class LocationMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final MapController outer;
	LocationMarkerClickListener(MapController p){
		outer = p;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (outer.activity.currentPage != 1) {
			outer.infoPanel = new StateTextView(outer.activity);
			LatLng clickPoint = marker.getPosition();
			if (marker == outer.currentMarker) {
				if(outer.app.getCurrentBracelet().getTimestamp() > outer.lastTime)
				    outer.lastTime = outer.app.getCurrentBracelet().getTimestamp();
				outer.infoWindow = new InfoWindow(outer.infoPanel, clickPoint, 0); //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
				outer.infoPanel.setLocation(outer.address, true).setElectricity(outer.altitude).setTime(outer.lastTime).setIcon(outer.locType); //更新信息窗口
				outer.baiduMap.showInfoWindow(outer.infoWindow);//显示信息窗口
				if (outer.address == null || outer.address.length() <= 0) {
					outer.needAddress = true;
					outer.awaitingAddress = true;
					outer.reverseGeocode(clickPoint); //逆地址编码
				}
			}
		}
		return true;
	}

}
