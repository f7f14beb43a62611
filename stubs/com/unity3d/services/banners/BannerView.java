/**
 * Stand-in for the Unity Ads SDK (com.unity3d.services.banners): the banner view. It loads once
 * Unity Ads is initialized (no fill when standin.fill is false) and reports shown (and a click
 * when standin.click) once it is on a window.
 */
package com.unity3d.services.banners;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import standin.StandIn;
import standin.StandInBanner;

public class BannerView extends StandInBanner {

    public interface IListener {
        void onBannerLoaded(BannerView view);

        void onBannerShown(BannerView view);

        void onBannerClick(BannerView view);

        void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView view);
    }

    public interface Listener extends IListener {
    }

    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean destroyed;

    /**
     * This stub reads only the height of the size and ignores its width, while Unity Ads sizes the
     * banner by both.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        boolean fill = StandIn.fill();
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (destroyed || listener == null) {
                return;
            }
            if (!UnityAds.isInitialized()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("Unity Ads is not initialized"));
            } else if (!fill) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("No fill for placement " + placementId));
            } else {
                label("Unity banner " + placementId, size.height);
                listener.onBannerLoaded(this);
                setLoaded(true);
            }
        });
    }

    @Override
    protected void onScreen() {
        StandIn.later(StandIn.STEP, () -> {
            if (listener != null) {
                listener.onBannerShown(this);
            }
        });
        if (StandIn.click()) {
            StandIn.later(2 * StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onBannerClick(this);
                }
            });
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
        StandIn.remove(this);
    }
}
