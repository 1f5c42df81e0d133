package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: GPS use, coordinate type and the
 * interval between fixes in milliseconds (below 1000: one fix only).
 */
public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
