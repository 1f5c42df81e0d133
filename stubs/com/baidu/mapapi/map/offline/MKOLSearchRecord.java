package com.baidu.mapapi.map.offline;

/**
 * Stand-in for the Baidu map SDK's MKOLSearchRecord: a city whose offline map can be downloaded
 * (id, name, package size in bytes).
 */
public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;

    MKOLSearchRecord(int cityID, String cityName, int size) {
        this.cityID = cityID;
        this.cityName = cityName;
        this.size = size;
    }
}
