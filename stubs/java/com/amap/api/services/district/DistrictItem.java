// Stand-in for AMap search's DistrictItem: a district's name and centre.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

public class DistrictItem {
    private final String name;
    private final LatLonPoint center;

    DistrictItem(String name, LatLonPoint center) {
        this.name = name;
        this.center = center;
    }

    public String getName() { return name; }

    public LatLonPoint getCenter() { return center; }
}
