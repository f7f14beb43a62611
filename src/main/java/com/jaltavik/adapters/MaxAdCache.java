package com.jaltavik.adapters;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import utils.AdLog;

/**
 * A MAX interstitial or rewarded ad whose request timed out while it was still loading, parked
 * under its cache key. The entry listens to the ad, so it sees the load finish and the creative
 * id; a failed load removes it from MaxAdCacheManager. The adapter that takes the ad over reads
 * both, and hears a creative id that comes later through setMaxAdReviewListener.
 */
public class MaxAdCache implements MaxRewardedAdListener, MaxAdReviewListener {
    private final String key;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private boolean loadAds;
    private MaxAd adInfo;
    private String creativeId = "";
    private long startRotaRequestTime;
    private MaxAdReviewListener maxAdReviewListener;

    public MaxAdCache(String key, MaxInterstitialAd interstitialAd) {
        this.key = key;
        this.interstitialAd = interstitialAd;
        interstitialAd.setListener(this);
    }

    public MaxAdCache(String key, MaxRewardedAd rewardedAd) {
        this.key = key;
        this.rewardedAd = rewardedAd;
        rewardedAd.setListener(this);
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public boolean isLoadAds() {
        return loadAds;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        this.creativeId = creativeId;
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, ad);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        AdLog.LogDByDebug("MaxAdCache " + key + " loaded");
        adInfo = ad;
        loadAds = true;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        AdLog.LogDByDebug("MaxAdCache " + key + " load failed " + error.getMessage());
        // Only this entry is removed, not one parked later under the same key.
        if (MaxAdCacheManager.getMaxAds(key) == this) {
            MaxAdCacheManager.removeMaxAds(key);
        }
    }

    // A parked ad is not shown; the adapter that takes it over sets its own listener first.
    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
    }
}
