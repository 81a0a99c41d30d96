package com.lantetix.main.rfhelper;

/**
 * One route of a directions reply as the route lists show it: summary, distance (text and metres),
 * duration text, the encoded overview polyline, and the leg's JSON (its steps) for transit routes,
 * else "".
 */
public class RouteItem {
    private String summaryName = "", distanceText = "", distanceValue = "", durationText = "", overviewPolyLine = "", transitArray = "";

    public RouteItem() {
    }

    public RouteItem(String summaryName, String distanceText, String distanceValue, String durationText,
                     String overviewPolyLine, String transitArray) {
        this.summaryName = summaryName;
        this.distanceText = distanceText;
        this.distanceValue = distanceValue;
        this.durationText = durationText;
        this.overviewPolyLine = overviewPolyLine;
        this.transitArray = transitArray;
    }

    public String getSummaryName() {
        return summaryName;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public String getDistanceValue() {
        return distanceValue;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getOverviewPolyLine() {
        return overviewPolyLine;
    }

    public String getTransitArray() {
        return transitArray;
    }
}
