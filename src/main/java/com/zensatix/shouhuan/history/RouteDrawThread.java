/*
 * Calls the controller's mergeNearbyPoints with the given point and info lists on this thread once
 * start() is called, so the caller is not blocked. The lists are handed over as they are.
 */
package com.zensatix.shouhuan.history;

import java.util.List;

class RouteDrawThread extends Thread {

    final HistoryMapController controller;
    private final List points;
    private final List infos;

    RouteDrawThread(HistoryMapController historymapcontroller, List points, List infos) {
        super();
        controller = historymapcontroller;
        this.points = points;
        this.infos = infos;
    }

    @Override
    public void run() {
        controller.mergeNearbyPoints(points, infos);
    }
}
