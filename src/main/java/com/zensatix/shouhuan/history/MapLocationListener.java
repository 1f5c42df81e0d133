/*
 * Handles one location fix. It can pan the map to the fix, then stores the fix as the app's
 * current location and stops the location client once a usable fix has been recorded.
 */
package com.zensatix.shouhuan.history;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * 移动定位的监听器，获得当前的移动经纬度
 * 
 * 
 */
public class MapLocationListener implements BDLocationListener{

    final MapController controller;

    public MapLocationListener(MapController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceiveLocation(BDLocation bdlocation) {
        // A null fix or a missing map view ends the call early, before stop(), so the client keeps
        // running and can deliver another fix.
        if (bdlocation == null || controller.mapView == null) {
            return;
        }
        LatLng curLatLng = new LatLng(bdlocation.getLatitude(), bdlocation.getLongitude());
        if (controller.showDefault) {
            MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLng(curLatLng);
            if (controller.app != null && mapstatusupdate != null) {
                controller.baiduMap.animateMapStatus(mapstatusupdate);
            }
        }
        // The fix is stored whether or not the map was moved to it.
        controller.app.myLocation = curLatLng;
        if (controller.locationClient != null) {
            controller.locationClient.stop();
        }
    }
}
