// Stand-in for the Baidu PoiSearch: no Baidu service can be reached, so every search reports a
// RESULT_NOT_FOUND result with no places to the listener, on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) { this.listener = listener; }

    public boolean searchInCity(PoiCitySearchOption option) { return reportNotFound(); }

    public boolean searchNearby(PoiNearbySearchOption option) { return reportNotFound(); }

    public void destroy() { listener = null; }

    private boolean reportNotFound() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            PoiResult result = new PoiResult();
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            listener.onGetPoiResult(result);
        });
        return true;
    }
}
