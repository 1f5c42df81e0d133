/*
 * Receives Baidu suggestion search results and shows them in SearchAddress's suggestion list by
 * storing them, setting a new adapter and making the list visible.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.ArrayList;

/**
 * 地图获取的建议结果监听器
 */
class SuggestionResultListener implements OnGetSuggestionResultListener {

    final SearchAddress searchAddress;

    SuggestionResultListener(SearchAddress searchAddress){
        this.searchAddress = searchAddress;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or null suggestion list leaves the current list, its adapter and its
        // visibility as they are.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        searchAddress.suggestions = (ArrayList) res.getAllSuggestions();
        searchAddress.suggestionList.setAdapter(new SuggestionAdapter(searchAddress,
                (ArrayList) res.getAllSuggestions(), searchAddress));
        searchAddress.suggestionList.setVisibility(View.VISIBLE);
    }
}
