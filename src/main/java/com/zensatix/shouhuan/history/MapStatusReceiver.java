package com.zensatix.shouhuan.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import java.util.Calendar;

public class MapStatusReceiver extends BroadcastReceiver {

    final HistoryMapController mapFragment;

    public MapStatusReceiver(HistoryMapController fragment) {
        mapFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if (action.equals("hislocEnd")) {
            if (mapFragment.endPoint!=null) {
                MapStatusUpdate statusUpdate=MapStatusUpdateFactory.newLatLng(mapFragment.endPoint);
                mapFragment.baiduMap.setMapStatus(statusUpdate);
            }else if (mapFragment.points!=null&&mapFragment.points.size()>0&&mapFragment.points.get(mapFragment.points.size()-1)!=null) {
                MapStatusUpdate statusUpdate=MapStatusUpdateFactory.newLatLng((LatLng) mapFragment.points.get(mapFragment.points.size()-1));
                mapFragment.baiduMap.setMapStatus(statusUpdate);
            }
        } else if (action.equals("com.zensatix.shouhuan.view.addbra.noticeRefresh")) {
            if (mapFragment.activity.currentPage == 1) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                if (calendar.get(Calendar.DAY_OF_MONTH) == mapFragment.activity.selectedDay) {
                    mapFragment.followLatest = false;
                    mapFragment.activity.runOnUiThread(new RefreshRunnable(this));
                }
            }
        }
    }
}
