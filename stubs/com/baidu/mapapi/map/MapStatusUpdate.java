package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre or of zoom level.
 */
public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The status after this change, from the current one. */
    MapStatus apply(MapStatus current) {
        return new MapStatus(target != null ? target : current.target,
                zoom != null ? zoom.floatValue() : current.zoom);
    }
}
