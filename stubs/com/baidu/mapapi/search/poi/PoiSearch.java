// Stand-in for the Baidu search SDK's PoiSearch (Baidu's servers): finds places of the bundled list
// whose name contains the keyword within the radius, nearest first. Results are posted to the main
// looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * No match gives RESULT_NOT_FOUND.
     */
    public void searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult();
        result.allPoi = new ArrayList<>();
        for (Places.Place place : Places.near(option.location, option.radius)) {
            // Only the first pageCapacity matches are kept and there is no later page, unlike the
            // SDK, which pages through results with pageNum.
            if (result.allPoi.size() < option.pageCapacity && place.name.contains(option.keyword)) {
                result.allPoi.add(place.toPoiInfo());
            }
        }
        if (result.allPoi.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    /**
     * Results not yet delivered are dropped.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
