/*
 * One-shot timer task for the history map. It posts message code 400 to the controller's
 * messageHandler, then cancels guideTimer, so the timer runs nothing further.
 */
package com.zensatix.shouhuan.history;

import java.util.TimerTask;

class HistoryGuideTask extends TimerTask {

    final HistoryMapController controller;

    HistoryGuideTask(HistoryMapController historymapcontroller) {
        super();
        controller = historymapcontroller;
    }

    @Override
    public void run() {
        controller.messageHandler.sendEmptyMessage(400);
        controller.guideTimer.cancel();
    }
}
