package com.jaltavik.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;

/**
 * Shared base for interstitial adapters. It adds only a constructor to JaltaVikAdapterBase.
 */
public abstract class AbstractInterstitialAdapter extends JaltaVikAdapterBase {

    public AbstractInterstitialAdapter(Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(context, platConfig, adzConfig, listener);
    }
}
