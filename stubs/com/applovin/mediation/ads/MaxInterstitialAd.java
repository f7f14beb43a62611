/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads): an interstitial (see
 * MaxFullscreenAd for how it loads and shows).
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
