/*
 * Plays back a recorded route one point per timer tick. Each run draws the step at playIndex on
 * the controller's map and advances playIndex. Once the index leaves the list, the task resets it
 * to 0, clears liveMode and cancels playbackTimer. The icon for point i comes from the ltype of
 * infos entry i, so points and infos must share indices.
 */
package com.zensatix.shouhuan.history;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.R;

import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * 路径播放
 * 
 * 
 */
class RoutePlayTask extends TimerTask {

    final HistoryMapController controller;
    private final List points;
    private final List infos;

    RoutePlayTask(HistoryMapController historymapcontroller, List points, List infos) {
        super();
        controller = historymapcontroller;
        this.points = points;
        this.infos = infos;
    }

    @Override
    public void run() {
        // Any out-of-range index, including a negative one, ends playback and resets the index to
        // 0.
        if (controller.playIndex >= 0 && controller.playIndex < points.size())
        {
            controller.liveMode = true;
            if(controller.playIndex == 0)//第一个点
            {
                controller.baiduMap.addOverlay(new MarkerOptions()
                        .position((LatLng)points.get(controller.playIndex))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_nav_start)));
                controller.baiduMap.animateMapStatus(
                        MapStatusUpdateFactory.newLatLng(
                                (LatLng)points.get(controller.playIndex))
                                ,500);
            }
            else if(controller.playIndex == points.size()-1)//最后一个点
            {
                // With exactly two points the previous point is point 0, so it keeps only its
                // start icon.
                if(points.size() != 2)//只有两个点时，不进行普通icon的添加
                {
                    controller.baiduMap.addOverlay(new MarkerOptions()
                        .position((LatLng)points.get(controller.playIndex-1)).icon(
                                BitmapDescriptorFactory
                                .fromResource(controller.iconForType(((Number)((HashMap)infos.get(controller.playIndex-1)).get("ltype")).intValue())))
                                .anchor(0.5f,0.5f));
                }
                controller.drawPlaybackStep(controller.playIndex, controller.showLine, points);
                controller.baiduMap.addOverlay(new MarkerOptions()
                        .position((LatLng)points.get(controller.playIndex))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_nav_end))
                                );
            }
            else//其他点
            {
                controller.drawPlaybackStep(controller.playIndex, controller.showLine, points);
                // The type icon goes on the previous point. Example with four points: ticks 0 to 3
                // put the start icon on point 0, then type icons on points 0, 1 and 2, plus the
                // end icon on point 3 at tick 3; tick 4 stops playback.
                controller.baiduMap.addOverlay(new MarkerOptions()
                        .position((LatLng)points.get(controller.playIndex-1)).icon(
                                BitmapDescriptorFactory
                                .fromResource(controller.iconForType(((Number)((HashMap)infos.get(controller.playIndex-1)).get("ltype")).intValue())))
                                .anchor(0.5f,0.5f));
            }
            controller.playIndex ++;
        }
        else
        {
            controller.playIndex = 0;
            controller.liveMode = false;
            controller.playbackTimer.cancel();
        }
    }
}
