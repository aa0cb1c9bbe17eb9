// Stand-in for the Baidu PoiCitySearchOption: a keyword search in a city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    public PoiCitySearchOption city(String city) { return this; }

    public PoiCitySearchOption keyword(String keyword) { return this; }

    public PoiCitySearchOption pageNum(int pageNum) { return this; }

    public PoiCitySearchOption pageCapacity(int pageCapacity) { return this; }
}
