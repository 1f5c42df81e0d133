package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu search SDK's SuggestionSearch, a web service: the places of PlaceTable in
 * the requested city whose name or address contains the keyword. The answer is posted on the main
 * looper to the listener set with setOnGetSuggestionResultListener.
 */
public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        ArrayList<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        String keyword = option.keyword;
        if (keyword != null && keyword.length() > 0) {
            for (PlaceTable.Place place : PlaceTable.PLACES) {
                if (PlaceTable.sameCity(place, option.city)
                        && (place.name.contains(keyword) || place.address.contains(keyword))) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = place.name;
                    info.city = place.city;
                    info.district = place.district;
                    found.add(info);
                }
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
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
