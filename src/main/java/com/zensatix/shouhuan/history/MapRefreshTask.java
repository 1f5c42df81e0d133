package com.zensatix.shouhuan.history;

import java.util.TimerTask;

class MapRefreshTask extends TimerTask {

    final MapController controller;

    MapRefreshTask(MapController mapcontroller) {
        super();
        this.controller = mapcontroller;
    }

    @Override
    public void run() {
        controller.handler.sendEmptyMessage(400);
        controller.timer.cancel();
    }
}
