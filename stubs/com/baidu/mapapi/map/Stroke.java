package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Stroke: the outline of a circle (width in pixels, colour).
 */
public final class Stroke {
    public Stroke(int strokeWidth, int color) {
    }
}
