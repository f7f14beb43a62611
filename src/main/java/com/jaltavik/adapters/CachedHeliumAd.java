package com.jaltavik.adapters;

import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

import utils.AdLog;

/**
 * A Helium interstitial whose request timed out while it was loading, parked in HeliumAdsCache
 * under key. The entry listens to the ad until a later request takes it over; a load that fails
 * removes the entry and releases the ad.
 */
public class CachedHeliumAd implements HeliumFullscreenAdListener {
    private final String key;
    private final HeliumInterstitialAd mHeliumInterstitialAd;
    private volatile HeliumAdInfo adInfo;

    public CachedHeliumAd(String key, HeliumInterstitialAd ad) {
        this.key = key;
        this.mHeliumInterstitialAd = ad;
        ad.setHeliumFullscreenAdListener(this);
    }

    /**
     * True once the parked ad has loaded.
     */
    public boolean isLoadAds() {
        return adInfo != null;
    }

    public HeliumAdInfo getAdInfo() {
        return adInfo;
    }

    public HeliumInterstitialAd getmHeliumInterstitialAd() {
        return mHeliumInterstitialAd;
    }

    @Override
    public void onAdCached(String placementName, String loadId, Map<String, String> bidInfo, ChartboostMediationAdException heliumAdError) {
        AdLog.LogDByDebug("CachedHeliumAd " + key + " onAdCached loadId " + loadId + " error " + heliumAdError);
        if (heliumAdError != null) {
            if (HeliumAdsCache.getHeliumAds(key) == this) {
                HeliumAdsCache.removeHeliumAds(key);
            }
            mHeliumInterstitialAd.destroy();
            return;
        }
        adInfo = new HeliumAdInfo(placementName, loadId, bidInfo, null);
    }

    @Override
    public void onAdShown(String placementName, ChartboostMediationAdException heliumAdError) {
    }

    @Override
    public void onAdImpressionRecorded(String placementName) {
    }

    @Override
    public void onAdClicked(String placementName) {
    }

    @Override
    public void onAdRewarded(String placementName) {
    }

    @Override
    public void onAdClosed(String placementName, ChartboostMediationAdException heliumAdError) {
    }
}
