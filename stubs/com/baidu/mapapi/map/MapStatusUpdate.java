package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre or of zoom level (the
 * stand-in keeps no zoom level).
 */
public final class MapStatusUpdate {
    private final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }

    /** The status after this change, from the current one. */
    MapStatus apply(MapStatus current) {
        return target != null ? new MapStatus(target) : current;
    }
}
