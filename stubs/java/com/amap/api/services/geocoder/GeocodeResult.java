// Stand-in for AMap search's GeocodeResult (no address-to-point search is made here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
