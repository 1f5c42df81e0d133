package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a position.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;

    ReverseGeoCodeResult(LatLng location, String address) {
        this.location = location;
        this.address = address;
        if (address == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    /** The position that was asked about. */
    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
