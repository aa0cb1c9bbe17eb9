// Stand-in for AMap search's PoiItem: one place of a POI result.
package com.amap.api.services.core;

public class PoiItem {
    private final PlaceList.Place place;

    public PoiItem(PlaceList.Place place) { this.place = place; }

    public String getPoiId() { return place.id; }

    public String getTitle() { return place.title; }

    public String getSnippet() { return place.address; }

    public String getTel() { return place.tel; }

    public LatLonPoint getLatLonPoint() { return new LatLonPoint(place.lat, place.lng); }

    @Override
    public String toString() { return place.title; }
}
