/**
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the bidding interstitial. A
 * load fills only with a payload the bid server (bid.BidServer) issued for this placement and this
 * app's bidder token, "placementId|token|price"; show lays it over the Activity.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import standin.StandIn;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        boolean fill = StandIn.fill();
        String[] bid = config.bid == null ? new String[0] : config.bid.split("\\|");
        boolean issued = bid.length == 3 && bid[0].equals(placementId) && bid[1].equals(BidderTokenProvider.getBidderToken(context));
        listener = config.listener;
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (destroyed || listener == null) {
                return;
            }
            if (!issued) {
                listener.onError(this, new AdError("No valid bid payload for placement " + placementId));
            } else if (!fill) {
                listener.onError(this, new AdError("No fill"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * Lays the ad over the Activity: displayed, impression, click (standin.click), dismissed.
     * False when there is no loaded ad or no Activity.
     */
    public boolean show() {
        View view = isAdLoaded() && !destroyed ? StandIn.showOver(context, "Audience Network interstitial " + placementId) : null;
        if (view == null) {
            return false;
        }
        loaded = false;
        StandIn.later(StandIn.STEP, () -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
            }
        });
        if (StandIn.click()) {
            StandIn.later(2 * StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
        StandIn.later(3 * StandIn.STEP, () -> {
            StandIn.remove(view);
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * True only after destroy in this stub; the real SDK also reports a loaded ad as invalidated
     * once it has expired.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;
        private String bid;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener, bid);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;
        private final String bid;

        InterstitialLoadAdConfig(InterstitialAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }
}
