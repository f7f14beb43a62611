/*
 * Immutable holder of the four values that Helium's onAdCached passes for a parked ad, so the
 * adapter that takes the ad over can read them after the callback has passed.
 */
package com.jaltavik.adapters;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

/**
 * What Helium's onAdCached said about a parked ad, kept for the adapter that takes it over.
 */
public class HeliumAdInfo {
    private final String placementName;
    private final String loadId;
    private final Map<String, String> bidInfo;
    /**
     * Null for a parked ad that loaded, because CachedHeliumAd builds this object only on success
     * and passes null here.
     */
    private final ChartboostMediationAdException heliumAdError;

    public HeliumAdInfo(String placementName, String loadId, Map<String, String> bidInfo, ChartboostMediationAdException heliumAdError) {
        this.placementName = placementName;
        this.loadId = loadId;
        this.bidInfo = bidInfo;
        this.heliumAdError = heliumAdError;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getLoadId() {
        return loadId;
    }

    public Map<String, String> getBidInfo() {
        return bidInfo;
    }

    public ChartboostMediationAdException getHeliumAdError() {
        return heliumAdError;
    }
}
