package com.jaltavik.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;

/**
 * Base of splash adapters. In bidding a splash reports its price and waits for the auction.
 */
public abstract class SplashAdapter extends BaseBannerAdapter {

    public SplashAdapter(ViewGroup rootView, Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(rootView, context, platConfig, adzConfig, listener);
    }

    /**
     * A loaded bidding splash: its request is settled with the price it offers.
     */
    public void notifyPriceSuccess(double price) {
        notifyRequestAdSuccess(price);
    }

    public void reportRequest() {
        report(canReportData, "splashRequest");
    }
}
