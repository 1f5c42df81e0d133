package com.zensatix.shouhuan.history;

import java.util.TimerTask;

class LocationGuideTask extends TimerTask {

    final MapController controller;

    LocationGuideTask(MapController mapcontroller) {
        super();
        this.controller = mapcontroller;
    }

    @Override
    public void run() {
        controller.handler.sendEmptyMessage(400);
        controller.timer.cancel();
    }
}
