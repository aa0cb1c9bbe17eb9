// Stand-in for the Baidu search PoiDetailResult (never reported here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
