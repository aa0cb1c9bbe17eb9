// Stand-in for AMap search's DistrictSearch (AMap's servers can't be reached here): a district, city
// or province named by the query is found when places of PlaceList lie in it, and its centre is the
// middle of those places; the result is reported on the main thread.
package com.amap.api.services.district;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import java.util.ArrayList;

public class DistrictSearch {
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {}

    public DistrictSearchQuery getQuery() { return query; }

    public void setQuery(DistrictSearchQuery query) { this.query = query; }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) { this.listener = listener; }

    public void searchDistrictAsyn() {
        PlaceList.post(() -> {
            if (listener == null) return;
            String name = query == null ? "" : query.getKeywords();
            double lat = 0, lng = 0;
            int n = 0;
            for (PlaceList.Place p : PlaceList.all()) {
                if (!PlaceList.inArea(p, name)) continue;
                lat += p.lat;
                lng += p.lng;
                n++;
            }
            ArrayList<DistrictItem> items = new ArrayList<>();
            if (n > 0) items.add(new DistrictItem(name, new LatLonPoint(lat / n, lng / n)));
            listener.onDistrictSearched(new DistrictResult(items, new AMapException("success", AMapException.CODE_AMAP_SUCCESS)));
        });
    }
}
