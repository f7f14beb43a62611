/**
 * Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk): the interstitial. A load runs
 * the mediation auction, which the Chartboost network wins at standin.price; its bid info carries
 * "auction-id", "partner_id" and "price". Callbacks go to whichever listener is set when they come.
 */
package com.chartboost.heliumsdk.ad;

import android.content.Context;
import android.view.View;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class HeliumInterstitialAd {
    private static final String WINNING_PARTNER = "chartboost";
    private static int loads;

    private final Context context;
    private final String placementName;
    private HeliumFullscreenAdListener listener;
    private boolean loading;
    private boolean loaded;
    private boolean destroyed;

    public HeliumInterstitialAd(Context context, String placementName, HeliumFullscreenAdListener listener) {
        this.context = context;
        this.placementName = placementName;
        this.listener = listener;
    }

    public void setHeliumFullscreenAdListener(HeliumFullscreenAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (loading || destroyed) {
            return;
        }
        loading = true;
        boolean fill = StandIn.fill();
        double price = StandIn.price();
        int load = ++loads;
        String loadId = placementName + "-load" + load;
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            loading = false;
            if (destroyed || listener == null) {
                return;
            }
            Map<String, String> bidInfo = new HashMap<>();
            if (!fill) {
                listener.onAdCached(placementName, loadId, bidInfo, new ChartboostMediationAdException("No fill for placement " + placementName));
                return;
            }
            loaded = true;
            bidInfo.put("auction-id", placementName + "-auction" + load);
            // The winning partner is always chartboost in this stub, while a real Helium auction
            // can be won by any partner mediated for the placement.
            bidInfo.put("partner_id", WINNING_PARTNER);
            bidInfo.put("price", String.valueOf(price));
            listener.onAdCached(placementName, loadId, bidInfo, null);
        });
    }

    /**
     * Lays the ad over the Activity: shown, impression, click (standin.click), closed.
     */
    public void show() {
        View view = loaded && !destroyed ? StandIn.showOver(context, "Helium interstitial " + placementName) : null;
        if (view == null) {
            StandIn.later(StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onAdShown(placementName, new ChartboostMediationAdException("No loaded ad to show on an Activity"));
                }
            });
            return;
        }
        loaded = false;
        StandIn.later(StandIn.STEP, () -> {
            if (listener != null) {
                listener.onAdShown(placementName, null);
                listener.onAdImpressionRecorded(placementName);
            }
        });
        if (StandIn.click()) {
            StandIn.later(2 * StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onAdClicked(placementName);
                }
            });
        }
        StandIn.later(3 * StandIn.STEP, () -> {
            StandIn.remove(view);
            if (listener != null) {
                listener.onAdClosed(placementName, null);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
