package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Circle: a circle of a radius in metres (fill and outline are not
 * kept).
 */
public final class Circle extends Overlay {
    private final LatLng center;
    private final int radius;

    Circle(LatLng center, int radius) {
        this.center = center;
        this.radius = radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }
}
