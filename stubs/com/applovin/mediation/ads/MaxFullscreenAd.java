/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads): what its full-screen ads share.
 * A load answers after StandIn.LOAD_DELAY (a load already running is not started again). A show
 * lays a view over the Activity and then, StandIn.STEP apart, gives the creative id and
 * onAdDisplayed, pays the revenue, clicks when StandIn.click(), rewards (rewarded ads) and closes.
 * Listeners are read when a callback fires, so a listener set during a load hears its end;
 * destroy drops them.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

abstract class MaxFullscreenAd {
    final String adUnitId;
    Context context;
    MaxAdListener listener;
    private MaxAdReviewListener reviewListener;
    private MaxAdRevenueListener revenueListener;
    private final Map<String, Object> localExtras = new HashMap<>();
    private boolean loading;
    private MaxAd loadedAd;

    MaxFullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        loadedAd = null;
        final boolean fill = StandIn.fill();
        final MaxAd ad = new MaxAd(adUnitId, null);
        Log.d("StandIn", "MAX load " + ad + " fill " + fill + " localExtras " + localExtras.keySet());
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            loading = false;
            if (fill) {
                loadedAd = ad;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        final View view = ad == null ? null : StandIn.showOver(context, "MAX " + adUnitId);
        if (view == null) {
            final String msg = ad == null ? "Ad not ready" : "No Activity to show over";
            StandIn.later(StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, new MaxError(-1, msg));
                }
            });
            return;
        }
        int step = 1;
        StandIn.later(step++ * StandIn.STEP, () -> {
            if (reviewListener != null) {
                reviewListener.onCreativeIdGenerated(adUnitId + "-crid", ad);
            }
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            onDisplayed(ad);
        });
        StandIn.later(step++ * StandIn.STEP, () -> {
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        if (StandIn.click()) {
            StandIn.later(step++ * StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            });
        }
        if (rewards()) {
            StandIn.later(step++ * StandIn.STEP, () -> reward(ad));
        }
        // This stub closes the ad on its own timer after the last step and lays a plain view over
        // the Activity; the MAX SDK shows full-screen ads in its own Activity and closes them when
        // the user dismisses them.
        StandIn.later(step * StandIn.STEP, () -> {
            StandIn.remove(view);
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        listener = null;
        reviewListener = null;
        revenueListener = null;
    }

    void onDisplayed(MaxAd ad) {
    }

    boolean rewards() {
        return false;
    }

    void reward(MaxAd ad) {
    }
}
