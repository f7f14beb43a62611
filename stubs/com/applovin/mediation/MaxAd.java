/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation): one ad MAX filled. It is made when a
 * load starts and keeps the network (StandIn.network()) and revenue (StandIn.revenue()) read then.
 * The placement is the unit id for AppLovin's own demand, else unitId + "-" + network.
 */
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

import standin.StandIn;

public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.networkName = StandIn.network();
        this.revenue = StandIn.revenue();
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return "AppLovin".equals(networkName) ? adUnitId : adUnitId + "-" + networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    /** "exact" for a paid revenue, "undefined" when there is none. */
    public String getRevenuePrecision() {
        return revenue > 0 ? "exact" : "undefined";
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String toString() {
        return "MaxAd{unit=" + adUnitId + ", network=" + networkName + ", placement=" + getNetworkPlacement()
                + ", revenue=" + revenue + "}";
    }
}
