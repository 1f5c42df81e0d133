/*
 * Moves the controller's Baidu map so that one point of a list becomes its centre, using a 100 ms
 * animation. The list and index are fixed when the runnable is built, and the point is looked up
 * and cast to LatLng only when run() executes.
 */
package com.zensatix.shouhuan.history;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 地图动画效果
 * 
 */
class MapAnimateRunnable implements Runnable {

    final HistoryMapController controller;
    private final List points;
    private final int index;

    MapAnimateRunnable(HistoryMapController historymapcontroller, List points, int index) {
        controller = historymapcontroller;
        this.points = points;
        this.index = index;
    }

    @Override
    public void run() {
        controller.baiduMap.animateMapStatus(
            MapStatusUpdateFactory
                .newLatLng((LatLng)points.get(index))
                ,100);
    }
}
