/*
 * Redraws the current bracelet's track on the controller, passing ToastUtil.getTodayStartMillis
 * divided by 1000 as the start time in seconds.
 */
package com.zensatix.shouhuan.history;

import com.zensatix.shouhuan.util.ToastUtil;

class RefreshRunnable implements Runnable {
    final MapStatusReceiver receiver;

    RefreshRunnable(MapStatusReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        this.receiver.mapController.onTrackLoaded(ToastUtil.getTodayStartMillis() / 1000,
                this.receiver.mapController.app.getCurrentBracelet().getPoints());
    }
}
