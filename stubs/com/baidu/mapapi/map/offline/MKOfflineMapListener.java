package com.baidu.mapapi.map.offline;

/**
 * Stand-in for the Baidu map SDK's MKOfflineMapListener: told of offline map events; for a
 * download progress event type is 0 and state is the city id.
 */
public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
