package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: the interval between fixes in
 * milliseconds (below 1000: one fix only); GPS use and coordinate type are accepted, not kept.
 */
public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
