/**
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): a banner view. A load answers after
 * StandIn.LOAD_DELAY, served by the adapter that standin.network names (AdMob's own when unset);
 * once the loaded banner is on screen (attached to a window) it counts an impression, pays
 * StandIn.revenue() and, when StandIn.click(), is clicked (opened, then closed on return).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

import standin.StandIn;
import standin.StandInBanner;

public class AdView extends StandInBanner {
    private static int responses;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;
    private double revenue;
    private boolean click;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * No check here that the ad unit id and size are set; the real AdView throws
     * IllegalStateException when either is missing at loadAd.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = StandIn.fill();
        revenue = StandIn.revenue();
        click = StandIn.click();
        final String adapterClassName = System.getProperty("standin.network", AdMobAdapter.class.getName());
        setLoaded(false);
        Bundle extras = request == null ? null : request.getNetworkExtrasBundle(AdMobAdapter.class);
        Log.d("StandIn", "AdMob load " + adUnitId + " size " + adSize + " extras " + extras + " fill " + fill);
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (!fill) {
                responseInfo = null;
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                return;
            }
            responseInfo = new ResponseInfo(adUnitId + "-resp-" + (++responses), adapterClassName);
            adListener.onAdLoaded();
            setLoaded(true);
        });
    }

    @Override
    protected void onScreen() {
        if (destroyed) {
            return;
        }
        StandIn.later(StandIn.STEP, () -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
        });
        StandIn.later(2 * StandIn.STEP, () -> {
            if (paidListener != null) {
                // Precision 3 is precise; 0 (unknown) when nothing was paid.
                paidListener.onPaidEvent(new AdValue(revenue > 0 ? 3 : 0, Math.round(revenue * 1_000_000)));
            }
        });
        if (click) {
            StandIn.later(3 * StandIn.STEP, () -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                }
            });
            StandIn.later(4 * StandIn.STEP, () -> {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            });
        }
    }

    /**
     * Empty in this stub, like resume below; the real AdView pauses and resumes the banner's
     * refresh and running content.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        paidListener = null;
    }
}
