/*
 * Records a tapped map point as the activity's location and coordinates and asks it to show that
 * spot; taps on map POIs do nothing here and return false.
 */
package com.zensatix.shouhuan.activity.set;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class SafeZoneSetMapClickListener implements BaiduMap.OnMapClickListener {
	final SafeZoneSetActivity activity;

	SafeZoneSetMapClickListener(SafeZoneSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng pos) {
		activity.longitude = pos.longitude;
		activity.latitude = pos.latitude;
		activity.location = pos;
		activity.showLocation(activity.location);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}
}
