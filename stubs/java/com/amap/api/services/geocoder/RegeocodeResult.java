// Stand-in for AMap search's RegeocodeResult: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress regeocodeAddress;

    RegeocodeResult(RegeocodeAddress regeocodeAddress) { this.regeocodeAddress = regeocodeAddress; }

    public RegeocodeAddress getRegeocodeAddress() { return regeocodeAddress; }
}
