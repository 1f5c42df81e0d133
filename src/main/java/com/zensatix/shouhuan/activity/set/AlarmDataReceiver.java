/*
 * Broadcast receiver that makes AlarmSetActivity rebuild its alarm list when an intent with the
 * action alarm_notify_data_changed arrives; any other action is ignored.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 闹钟数据变更受理器<br>
 * 用于更新listview
 *
 */
class AlarmDataReceiver extends BroadcastReceiver {

    final AlarmSetActivity activity;

    AlarmDataReceiver(AlarmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on getAction() requires the intent to carry an action.
        if (intent.getAction().equals("alarm_notify_data_changed")) {
            activity.refreshList();
        }
    }

}
