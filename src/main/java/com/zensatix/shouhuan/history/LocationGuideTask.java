/*
 * One-shot timer task for the live map. It posts message code 400 to the MapController's handler,
 * then cancels its timer so nothing repeats.
 */
package com.zensatix.shouhuan.history;

import java.util.TimerTask;

class LocationGuideTask extends TimerTask {

    final MapController controller;

    LocationGuideTask(MapController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.handler.sendEmptyMessage(400);
        controller.timer.cancel();
    }
}
