/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads): a banner view. A load answers
 * after StandIn.LOAD_DELAY; once the loaded banner is on screen (attached to a window) it gives,
 * StandIn.STEP apart, the creative id and onAdDisplayed, the revenue, and a click when
 * StandIn.click(). It does not refresh by itself.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;
import standin.StandInBanner;

public class MaxAdView extends StandInBanner {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdReviewListener reviewListener;
    private MaxAdRevenueListener revenueListener;
    private final Map<String, Object> extras = new HashMap<>();
    private MaxAd loadedAd;
    private boolean click;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Empty in this stub, which never refreshes a banner; a real MAX banner refreshes on its own
     * until this is called.
     */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        final boolean fill = StandIn.fill();
        click = StandIn.click();
        final MaxAd ad = new MaxAd(adUnitId, null);
        loadedAd = null;
        setLoaded(false);
        Log.d("StandIn", "MAX banner load " + ad + " fill " + fill + " extras " + extras.keySet());
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (destroyed || listener == null) {
                return;
            }
            if (!fill) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                return;
            }
            loadedAd = ad;
            listener.onAdLoaded(ad);
            setLoaded(true);
        });
    }

    @Override
    protected void onScreen() {
        final MaxAd ad = loadedAd;
        if (destroyed) {
            return;
        }
        StandIn.later(StandIn.STEP, () -> {
            if (!destroyed && reviewListener != null) {
                reviewListener.onCreativeIdGenerated(adUnitId + "-crid", ad);
            }
            if (!destroyed && listener != null) {
                listener.onAdDisplayed(ad);
            }
        });
        StandIn.later(2 * StandIn.STEP, () -> {
            if (!destroyed && revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        if (click) {
            StandIn.later(3 * StandIn.STEP, () -> {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(ad);
                }
            });
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        reviewListener = null;
        revenueListener = null;
    }
}
