/*
 * On the notice-refresh broadcast, and only while the activity shows page 0, sets the current
 * point to the latest point and redraws the marker. Other actions and other pages are ignored.
 */
package com.zensatix.shouhuan.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 刷新监听器
 *
 */
public class NoticeRefreshReceiver extends BroadcastReceiver{

    final MapController mapController;

    public NoticeRefreshReceiver(MapController mapController) {
        super();
        this.mapController = mapController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // equals is called on the action itself, so the intent must carry an action.
        if (action.equals("com.zensatix.shouhuan.view.addbra.noticeRefresh")) {
            if (mapController.activity.currentPage == 0){
            	mapController.currentPoint = mapController.latestPoint();
                mapController.updateMarker();
            }
        }
    }
}
