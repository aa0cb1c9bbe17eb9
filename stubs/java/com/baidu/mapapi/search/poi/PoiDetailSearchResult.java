// Stand-in for the Baidu search PoiDetailSearchResult (never reported here).
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
