/*
 * Background thread that fills trafficData from the activity's scanner, then sends empty message 0
 * so that TrafficInfoHandler shows the list on the handler's thread.
 */
package com.zensatix.shouhuan.activity.set;

/**
 * 流量数据加载线程
 *
 */
class TrafficLoadThread extends Thread {

    final TrafficInfoActivity activity;

    TrafficLoadThread(TrafficInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.trafficData = activity.scanner.listInternetApps();
        activity.handler.sendEmptyMessage(0);
    }
	
}
