/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads): an app-open ad (see
 * MaxFullscreenAd for how it loads and shows). It shows only over an Activity context.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends MaxFullscreenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
