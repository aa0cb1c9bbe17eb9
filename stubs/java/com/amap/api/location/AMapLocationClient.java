// Stand-in for AMap location's AMapLocationClient (no location device here): startLocation reports,
// on the main thread, the point of the app.location setting ("latitude,longitude"); without that
// setting it reports error 12 (no location available).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {}

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void setLocationOption(AMapLocationClientOption option) {}

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started || listener == null) return;
            AMapLocation fix = new AMapLocation("app.location");
            String[] ll = System.getProperty("app.location", "").split(",");
            try {
                fix.setLatitude(Double.parseDouble(ll[0].trim()));
                fix.setLongitude(Double.parseDouble(ll[1].trim()));
            } catch (RuntimeException e) {
                fix.setErrorCode(12);
                fix.setErrorInfo("no location: set app.location to latitude,longitude");
            }
            listener.onLocationChanged(fix);
        });
    }

    public void stopLocation() { started = false; }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
