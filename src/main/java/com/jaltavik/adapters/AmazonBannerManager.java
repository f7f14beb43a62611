/*
 * Wires an Amazon bid into all three MAX ad kinds through one shared path. Each public method only
 * picks a slot size and wraps its MAX ad in a BidTarget, and addBid does the rest. addBid reads
 * the zone's slot param and asks AmazonSdkManager to start the Amazon SDK. Only after a successful
 * start does it send the bid, whose answer is written back through the BidTarget. The answer
 * arrives in callbacks, after the public method has returned.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import config.AdzConfig;
import utils.AdLog;

/**
 * Adds an Amazon bid to a MAX ad. Only zones whose custom param "amazon_slot" holds
 * "<Amazon app key>,<slot id>" (the order AmazonC2SBannerAdapter's ids use) get one: the Amazon
 * SDK is started with the key, the slot is bid for, and the answer is set on the MAX ad as local
 * extra "amazon_ad_response" (the DTBAdResponse) or "amazon_ad_error" (the AdError).
 */
public class AmazonBannerManager {
    /**
     * Key looked up in AdzConfig.customParams; addBid splits its value on the comma into app key
     * and slot id.
     */
    private static final String AMAZON_SLOT_KEY = "amazon_slot";
    private static volatile AmazonBannerManager instance;

    /** Where a bid's answer goes. */
    private interface BidTarget {
        void setLocalExtraParameter(String key, Object value);
    }

    private AmazonBannerManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock keeps two threads from each creating one.
     */
    public static AmazonBannerManager getInstance() {
        if (instance == null) {
            synchronized (AmazonBannerManager.class) {
                if (instance == null) {
                    instance = new AmazonBannerManager();
                }
            }
        }
        return instance;
    }

    public void addMaxAmazonBanner(Context context, AdzConfig adzConfig, final MaxAdView adView) {
        // Banner bids ask for a 320x50 slot, while interstitial and rewarded bids below both ask
        // for 320x480.
        addBid(context, adzConfig, 320, 50, new BidTarget() {
            @Override
            public void setLocalExtraParameter(String key, Object value) {
                adView.setLocalExtraParameter(key, value);
            }
        });
    }

    public void addMaxAmazonInterstitial(Context context, AdzConfig adzConfig, final MaxInterstitialAd interstitialAd) {
        addBid(context, adzConfig, 320, 480, new BidTarget() {
            @Override
            public void setLocalExtraParameter(String key, Object value) {
                interstitialAd.setLocalExtraParameter(key, value);
            }
        });
    }

    public void addMaxAmazonVideo(Context context, AdzConfig adzConfig, final MaxRewardedAd rewardedAd) {
        addBid(context, adzConfig, 320, 480, new BidTarget() {
            @Override
            public void setLocalExtraParameter(String key, Object value) {
                rewardedAd.setLocalExtraParameter(key, value);
            }
        });
    }

    /**
     * Returns early, with nothing set on the ad, unless the param yields a non-empty key and slot.
     * The bid itself runs later, inside the SDK start callback, which captures the size and
     * target.
     */
    private void addBid(Context context, AdzConfig adzConfig, final int width, final int height, final BidTarget target) {
        String value = adzConfig == null ? null : adzConfig.customParams.get(AMAZON_SLOT_KEY);
        // String.split drops trailing empty parts, so "K," gives one part and fails the length
        // check, ",S" fails the empty check, and "K,S,X" passes with X ignored.
        String[] ids = value == null ? new String[0] : value.split(",");
        if (ids.length < 2 || TextUtils.isEmpty(ids[0]) || TextUtils.isEmpty(ids[1])) {
            return;
        }
        final String slotId = ids[1];
        AmazonSdkManager.getInstance().initSDK(context, ids[0], new AdInitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                DTBAdRequest request = new DTBAdRequest();
                request.setSizes(new DTBAdSize(width, height, slotId));
                request.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(AdError adError) {
                        log("bid failed " + slotId + " " + adError.getMessage());
                        target.setLocalExtraParameter("amazon_ad_error", adError);
                    }

                    @Override
                    public void onSuccess(DTBAdResponse dtbAdResponse) {
                        log("bid " + slotId + " crid " + dtbAdResponse.getCrid());
                        target.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    }
                });
            }

            @Override
            public void onInitFail(Object error) {
                // On a failed start no bid is sent, and the MAX ad gets neither extra.
                log("Amazon start failed " + error + ", no bid for " + slotId);
            }
        });
    }

    private void log(String msg) {
        AdLog.LogDByDebug("AmazonBannerManager " + msg);
    }
}
