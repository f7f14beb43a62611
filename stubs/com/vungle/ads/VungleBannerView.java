/**
 * Stand-in for the Vungle SDK (com.vungle.ads): the banner view. It loads once Vungle is started
 * (no fill when standin.fill is false), with creative id placementId + "-crid", and reports start
 * and impression (and a click when standin.click) once it is on a window.
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;
import standin.StandInBanner;

public class VungleBannerView extends StandInBanner implements BaseAd {
    private final String placementId;
    private final VungleAdSize size;
    private BannerAdListener listener;
    private String creativeId = "";
    private boolean finished;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads a banner; adMarkup is null outside header bidding.
     */
    public void load(String adMarkup) {
        boolean fill = StandIn.fill();
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (finished || listener == null) {
                return;
            }
            if (!VungleAds.isInitialized()) {
                listener.onAdFailedToLoad(this, new VungleError(VungleError.SDK_NOT_INITIALIZED, "Vungle is not initialized"));
            } else if (!fill) {
                listener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "No fill for placement " + placementId));
            } else {
                creativeId = placementId + "-crid";
                label("Vungle banner " + creativeId, size.height);
                listener.onAdLoaded(this);
                setLoaded(true);
            }
        });
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    protected void onScreen() {
        if (finished) {
            return;
        }
        StandIn.later(StandIn.STEP, () -> {
            if (listener != null) {
                listener.onAdStart(this);
                listener.onAdImpression(this);
            }
        });
        if (StandIn.click()) {
            StandIn.later(2 * StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
    }

    /**
     * Ends the banner; it reports its end at once.
     */
    public void finishAd() {
        finished = true;
        removeAllViews();
        if (listener != null) {
            listener.onAdEnd(this);
        }
    }
}
