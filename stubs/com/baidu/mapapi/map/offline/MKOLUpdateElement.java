package com.baidu.mapapi.map.offline;

/**
 * Stand-in for the Baidu map SDK's MKOLUpdateElement: the local state of one city's offline map
 * (download progress in percent, whether a newer package exists).
 */
public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;
    public boolean update;
}
