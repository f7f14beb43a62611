/*
 * Holds the container that banner-style adapters draw into, and puts an ad view into it. The view
 * is first detached from any current parent, because Android refuses to add a View that already
 * has a parent.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;

/**
 * Base of adapters whose ad shows inside a container the core gives.
 */
public abstract class BaseBannerAdapter extends JaltaVikAdapterBase {
    public ViewGroup rootView;

    public BaseBannerAdapter(ViewGroup rootView, Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(context, platConfig, adzConfig, listener);
        this.rootView = rootView;
    }

    public void addAdView(View view) {
        // The default params fill the container's width and size the height to the ad.
        addAdView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addAdView(View view, ViewGroup.LayoutParams params) {
        // With no container or no view, nothing is added and no error is raised.
        if (rootView == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.addView(view, params);
    }
}
