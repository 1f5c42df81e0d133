package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's SuggestionResult: the places suggested for a keyword.
 */
public class SuggestionResult extends SearchResult {

    /** One suggestion: place name (key), its city and district. */
    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
    }

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
        if (suggestions == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    /** The suggestions, or null when there are none. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
