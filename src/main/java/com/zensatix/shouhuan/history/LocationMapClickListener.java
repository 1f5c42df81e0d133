/*
 * Map click listener for the live map. A tap on the map itself hides any open info window. POI
 * taps do nothing and return false.
 */
package com.zensatix.shouhuan.history;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class LocationMapClickListener implements BaiduMap.OnMapClickListener {
	final MapController controller;
	LocationMapClickListener(MapController controller){
		this.controller = controller;
	}

	@Override
	public void onMapClick(LatLng point) {
		controller.baiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

}
