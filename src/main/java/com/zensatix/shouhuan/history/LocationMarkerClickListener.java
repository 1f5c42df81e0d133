/*
 * Marker tap handler for the live map. Outside page 1, a tap on the current band's marker builds a
 * new StateTextView. It fills the view from the controller's address, battery, time and location
 * type and shows it in an info window at the marker. When no address is known yet, it sets both
 * address flags and starts reverse geocoding for that point.
 */
package com.zensatix.shouhuan.history;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.view.StateTextView;

class LocationMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final MapController controller;
	LocationMarkerClickListener(MapController controller){
		this.controller = controller;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// On page 1, and for any marker other than currentMarker, the tap is still consumed but
		// nothing is shown.
		if (controller.activity.currentPage != 1) {
			controller.infoPanel = new StateTextView(controller.activity);
			LatLng clickPoint = marker.getPosition();
			if (marker == controller.currentMarker) {
				// lastTime only moves forward: a newer band timestamp replaces it, and an older
				// one leaves it as is.
				if(controller.app.getCurrentBracelet().getTimestamp() > controller.lastTime)
				    controller.lastTime = controller.app.getCurrentBracelet().getTimestamp();
				controller.infoWindow = new InfoWindow(controller.infoPanel, clickPoint, 0); //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
				controller.infoPanel.setLocation(controller.address, true).setElectricity(controller.battery).setTime(controller.lastTime).setIcon(controller.locType); //更新信息窗口
				controller.baiduMap.showInfoWindow(controller.infoWindow);//显示信息窗口
				if (controller.address == null || controller.address.length() <= 0) {
					controller.needAddress = true;
					controller.awaitingAddress = true;
					controller.reverseGeocode(clickPoint); //逆地址编码
				}
			}
		}
		return true;
	}

}
