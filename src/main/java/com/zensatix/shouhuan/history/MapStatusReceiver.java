/*
 * Handles map broadcasts for a HistoryMapController, reading and writing its fields directly. On
 * hislocEnd it centers the Baidu map on the track's end point, or on the last stored point when no
 * end point is set. On the notice-refresh action it redraws today's track, but only while the
 * activity shows page 1 and the selected day matches today.
 */
package com.zensatix.shouhuan.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import java.util.Calendar;

public class MapStatusReceiver extends BroadcastReceiver {

    final HistoryMapController mapController;

    public MapStatusReceiver(HistoryMapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if (action.equals("hislocEnd")) {
            if (mapController.endPoint!=null) {
                MapStatusUpdate statusUpdate=MapStatusUpdateFactory.newLatLng(mapController.endPoint);
                mapController.baiduMap.setMapStatus(statusUpdate);
            }else if (mapController.points!=null&&mapController.points.size()>0&&mapController.points.get(mapController.points.size()-1)!=null) {
                MapStatusUpdate statusUpdate=MapStatusUpdateFactory.newLatLng((LatLng) mapController.points.get(mapController.points.size()-1));
                mapController.baiduMap.setMapStatus(statusUpdate);
            }
        } else if (action.equals("com.zensatix.shouhuan.view.addbra.noticeRefresh")) {
            if (mapController.activity.currentPage == 1) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Only the day of the month is compared, so selectedDay 5 matches the 5th of any
                // month. followLatest is cleared before the redraw is posted to the UI thread.
                if (calendar.get(Calendar.DAY_OF_MONTH) == mapController.activity.selectedDay) {
                    mapController.followLatest = false;
                    mapController.activity.runOnUiThread(new RefreshRunnable(this));
                }
            }
        }
    }
}
