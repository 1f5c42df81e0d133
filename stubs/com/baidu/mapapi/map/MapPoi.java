package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a point of interest of the base map. The stand-in map
 * has no points of interest, so onMapPoiClick is never called; the class is only a parameter type.
 */
public final class MapPoi {
    private MapPoi() {
    }
}
