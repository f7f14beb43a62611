/**
 * Stand-in for the BidMachine SDK (io.bidmachine): the banner view. It loads the creative of a won
 * auction and counts an impression (and a click when standin.click) once it is on a window.
 */
package io.bidmachine.banner;

import android.content.Context;

import io.bidmachine.BidMachineAd;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;
import standin.StandIn;
import standin.StandInBanner;

public class BannerView extends StandInBanner implements BidMachineAd {
    private BannerListener listener;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void load(BannerRequest request) {
        AuctionResult result = request.getAuctionResult();
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (destroyed || listener == null) {
                return;
            }
            // This stub fails a request that has not won an auction beforehand, while BidMachine
            // runs the auction itself for a request that was not yet sent.
            if (result == null) {
                listener.onAdLoadFailed(this, new BMError(BMError.NOT_LOADED, "The request has no won auction"));
                return;
            }
            label("BidMachine banner " + result.getCreativeId(), request.size.height);
            listener.onAdLoaded(this);
            setLoaded(true);
        });
    }

    @Override
    protected void onScreen() {
        StandIn.later(StandIn.STEP, () -> {
            if (listener != null) {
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

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
