package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's BusLineResult: a bus line (name, uid, service hours,
 * monthly-ticket flag, route steps and stations), filled by the parser b.a(String) through the
 * package-private setters it calls; nothing reads it back, so nothing is kept.
 */
public class BusLineResult extends SearchResult {

    /** One stretch of the route. */
    public static class BusStep {
        public void setWayPoints(List<LatLng> wayPoints) {
        }
    }

    /** One stop of the line. */
    public static class BusStation {
        public void setTitle(String title) {
        }

        public void setLocation(LatLng location) {
        }

        public void setUid(String uid) {
        }
    }

    void a(Date startTime) {
    }

    void b(Date endTime) {
    }

    void a(String busLineName) {
    }

    void a(boolean monthTicket) {
    }

    void b(String uid) {
    }

    void b(List<BusStep> steps) {
    }

    void a(List<BusStation> stations) {
    }
}
