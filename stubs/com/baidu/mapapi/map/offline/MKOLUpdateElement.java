package com.baidu.mapapi.map.offline;

/**
 * Stand-in for the Baidu map SDK's MKOLUpdateElement: the local state of one city's offline map
 * (download progress in percent, status, whether a newer package exists).
 */
public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int ratio;
    public int status;
    public boolean update;
}
