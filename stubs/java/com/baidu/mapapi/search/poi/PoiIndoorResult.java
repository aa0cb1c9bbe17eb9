// Stand-in for the Baidu search PoiIndoorResult (never reported here).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
