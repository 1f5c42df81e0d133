package com.zensatix.shouhuan.history;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class LocationMapClickListener implements BaiduMap.OnMapClickListener {
	final MapController outer;
	LocationMapClickListener(MapController p){
		outer = p;
	}

	@Override
	public void onMapClick(LatLng point) {
		outer.baiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

}
