package com.zensatix.shouhuan.history;

import java.util.TimerTask;

class ScheduledRefreshTask extends TimerTask {

    final HistoryMapController controller;

    ScheduledRefreshTask(HistoryMapController historymapcontroller) {
        super();
        controller = historymapcontroller;
    }

    @Override
    public void run() {
        controller.messageHandler.sendEmptyMessage(400);
        controller.guideTimer.cancel();
    }
}
