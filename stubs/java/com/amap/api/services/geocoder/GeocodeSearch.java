// Stand-in for AMap search's GeocodeSearch (AMap's servers can't be reached here): a point is named
// by the nearest place of PlaceList (its province, city and district), reported on the main thread;
// with no place known the result is null.
package com.amap.api.services.geocoder;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {}

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlaceList.post(() -> {
            if (listener == null) return;
            PlaceList.Place near = null;
            double best = Double.MAX_VALUE;
            for (PlaceList.Place p : PlaceList.all()) {
                double d = PlaceList.distance(query.point.getLatitude(), query.point.getLongitude(), p.lat, p.lng);
                if (d < best) {
                    best = d;
                    near = p;
                }
            }
            listener.onRegeocodeSearched(near == null ? null : new RegeocodeResult(new RegeocodeAddress(near.province, near.city, near.district)),
                AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
