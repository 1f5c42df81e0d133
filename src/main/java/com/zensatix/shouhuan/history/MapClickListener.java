/*
 * Closes any open info window when the user taps the map itself, and leaves taps on points of
 * interest unhandled.
 */
package com.zensatix.shouhuan.history;

import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * 点击事件的监听器
 * 
 * 
 */
class MapClickListener implements com.baidu.mapapi.map.BaiduMap.OnMapClickListener {

    final HistoryMapController controller;
    
    MapClickListener(HistoryMapController historymapcontroller) {
        this.controller = historymapcontroller;
    }

    @Override
    public void onMapClick(LatLng latlng) {
    	controller.baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mappoi) {
        // Returning false reports the point-of-interest tap as not consumed.
        return false;
    }

}
