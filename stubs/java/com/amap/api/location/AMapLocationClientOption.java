// Stand-in for AMap location's AMapLocationClientOption: the options the app sets (kept, not used:
// the stand-in client gives one fix from the app.location setting).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private long interval = 2000;
    private boolean killProcess;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode locationMode) { this.locationMode = locationMode; }

    public boolean isNeedAddress() { return needAddress; }

    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    public long getInterval() { return interval; }

    public void setInterval(long interval) { this.interval = interval; }

    public boolean isKillProcess() { return killProcess; }

    public void setKillProcess(boolean killProcess) { this.killProcess = killProcess; }
}
