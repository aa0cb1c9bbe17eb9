// Stand-in for the Baidu search PoiResult: the places of one result page and the number of pages.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi = new ArrayList<>();
    int totalPageNum;

    public List<PoiInfo> getAllPoi() { return allPoi; }

    public int getTotalPageNum() { return totalPageNum; }
}
