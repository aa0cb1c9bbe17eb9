// Stand-in for AMap search's DistrictSearchQuery: the name of the district to look up.
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private String keywords = "";
    private boolean showBoundary;

    public String getKeywords() { return keywords; }

    public void setKeywords(String keywords) { this.keywords = keywords; }

    public boolean isShowBoundary() { return showBoundary; }

    public void setShowBoundary(boolean showBoundary) { this.showBoundary = showBoundary; }
}
