// Stand-in for AMap search's PoiSearch (AMap's servers can't be reached here): searches the place
// list of PlaceList by keyword and city, within the bound when one is set, one page (counted from 1)
// at a time, and reports on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the shared place list by keyword, city and optional radius bound, then reports page
 * pageNum (counted from 1) of pageSize items and the page count on the main thread.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The ctgr category argument is ignored here, unlike AMap's Query, which also searches by
         * category.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int pageSize) { this.pageSize = Math.max(1, pageSize); }

        public int getPageNum() { return pageNum; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public void requireSubPois(boolean require) {}
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) { this.query = query; }

    public SearchBound getBound() { return bound; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        PlaceList.post(() -> {
            if (listener == null) return;
            if (query.keyword == null || query.keyword.isEmpty()) {
                listener.onPoiSearched(null, AMapException.CODE_AMAP_INVALID_USER_KEYWORDS);
                return;
            }
            List<PlaceList.Place> found = bound == null
                ? PlaceList.find(query.keyword, query.city, 0, 0, 0)
                : PlaceList.find(query.keyword, query.city, bound.center.getLatitude(), bound.center.getLongitude(), bound.radius);
            ArrayList<PoiItem> pois = new ArrayList<>();
            for (PlaceList.Place p : PlaceList.page(found, query.pageNum - 1, query.pageSize)) pois.add(new PoiItem(p));
            listener.onPoiSearched(new PoiResult(pois, PlaceList.pageCount(found, query.pageSize)), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
