// Stand-in for the Baidu PoiSearch (no Baidu service can be reached here): searches the place list of
// the AMap stand-in's PlaceList by keyword and city, or around a point within a radius, one page
// (counted from 0) at a time, and reports to the listener on the main thread; a search that finds
// nothing, or a page past the last, reports RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import com.amap.api.services.core.PlaceList;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) { this.listener = listener; }

    public boolean searchInCity(PoiCitySearchOption option) {
        return report(PlaceList.find(option.keyword, option.city, 0, 0, 0), option.pageNum, option.pageCapacity);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        LatLng at = option.location;
        if (at == null || option.radius <= 0) return report(java.util.Collections.emptyList(), 0, 1);
        return report(PlaceList.find(option.keyword, null, at.latitude, at.longitude, option.radius), option.pageNum, option.pageCapacity);
    }

    public void destroy() { listener = null; }

    private boolean report(List<PlaceList.Place> found, int pageNum, int pageCapacity) {
        PlaceList.post(() -> {
            if (listener == null) return;
            PoiResult result = new PoiResult();
            List<PlaceList.Place> page = PlaceList.page(found, pageNum, pageCapacity);
            result.error = page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
            result.totalPageNum = PlaceList.pageCount(found, pageCapacity);
            for (PlaceList.Place p : page) {
                PoiInfo info = new PoiInfo();
                info.uid = p.id;
                info.name = p.title;
                info.address = p.address;
                info.phoneNum = p.tel.replace(';', ',');
                info.location = new LatLng(p.lat, p.lng);
                result.getAllPoi().add(info);
            }
            listener.onGetPoiResult(result);
        });
        return true;
    }
}
