/**
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): the view that fetches a
 * won bid's creative. fetchAd answers after StandIn.LOAD_DELAY and fails on empty bid info or no
 * fill; once loaded and on screen (attached to a window) it fires the impression and, when
 * StandIn.click(), a click that leaves the app.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import standin.StandIn;
import standin.StandInBanner;

public class DTBAdView extends StandInBanner {
    private DTBAdInterstitialListener listener;
    private boolean click;

    public DTBAdView(Context context, DTBAdInterstitialListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(final String bidInfo) {
        final boolean fill = StandIn.fill();
        click = StandIn.click();
        Log.d("StandIn", "Amazon fetch " + bidInfo + " fill " + fill);
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(bidInfo) || !fill) {
                listener.onAdFailed(this);
                return;
            }
            listener.onAdLoaded(this);
            setLoaded(true);
        });
    }

    @Override
    protected void onScreen() {
        if (listener == null) {
            return;
        }
        StandIn.later(StandIn.STEP, () -> {
            if (listener != null) {
                listener.onImpressionFired(this);
            }
        });
        if (click) {
            StandIn.later(2 * StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                    listener.onAdLeftApplication(this);
                }
            });
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        listener = null;
    }
}
