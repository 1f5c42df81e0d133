package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;

/**
 * Stand-in for the Baidu search SDK's GeoCoder, a web service: geocode (city + address to position)
 * and reverse geocode (position to address), answered from PlaceTable. Each answer is posted on the
 * main looper to the listener set with setOnGetGeoCodeResultListener.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Finds the place of the option's city whose name is in the address, or the reverse. */
    public boolean geocode(GeoCodeOption option) {
        LatLng found = null;
        String address = option.address;
        if (address != null && address.length() > 0) {
            for (PlaceTable.Place place : PlaceTable.PLACES) {
                if (PlaceTable.sameCity(place, option.city)
                        && (address.contains(place.name) || place.address.contains(address))) {
                    found = place.location;
                    break;
                }
            }
        }
        final GeoCodeResult result = new GeoCodeResult(found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Describes the position by the address of the nearest place. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        PlaceTable.Place place = option.location == null ? null : PlaceTable.nearest(option.location);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
                place == null ? null : place.address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the listener; answers not yet delivered are discarded. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
