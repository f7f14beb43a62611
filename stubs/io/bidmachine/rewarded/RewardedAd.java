/**
 * Stand-in for the BidMachine SDK (io.bidmachine): the rewarded ad. It loads the creative of a won
 * auction; show lays it over the Activity, then impression, click (standin.click), reward, close.
 */
package io.bidmachine.rewarded;

import android.content.Context;
import android.view.View;

import io.bidmachine.BidMachineAd;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;
import standin.StandIn;

public class RewardedAd implements BidMachineAd {
    private final Context context;
    private RewardedListener listener;
    private AuctionResult loadedResult;
    private boolean destroyed;

    public RewardedAd(Context context) {
        this.context = context;
    }

    public void setListener(RewardedListener listener) {
        this.listener = listener;
    }

    public void load(RewardedRequest request) {
        AuctionResult result = request.getAuctionResult();
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (destroyed || listener == null) {
                return;
            }
            // This stub fails a request that has not won an auction beforehand, while BidMachine
            // runs the auction itself for a request not yet sent.
            if (result == null) {
                listener.onAdLoadFailed(this, new BMError(BMError.NOT_LOADED, "The request has no won auction"));
                return;
            }
            loadedResult = result;
            listener.onAdLoaded(this);
        });
    }

    public boolean canShow() {
        return loadedResult != null && !destroyed;
    }

    public void show() {
        View view = canShow() ? StandIn.showOver(context, "BidMachine rewarded " + loadedResult.getCreativeId()) : null;
        if (view == null) {
            StandIn.later(StandIn.STEP, () -> {
                if (listener != null) {
                    listener.onAdShowFailed(this, new BMError(BMError.NOT_LOADED, "No loaded ad to show on an Activity"));
                }
            });
            return;
        }
        loadedResult = null;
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
        StandIn.later(3 * StandIn.STEP, () -> {
            if (listener != null) {
                listener.onAdRewarded(this);
            }
        });
        StandIn.later(4 * StandIn.STEP, () -> {
            StandIn.remove(view);
            if (listener != null) {
                // This stub always passes true, while BidMachine passes false when the ad was
                // closed before it finished.
                listener.onAdClosed(this, true);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loadedResult = null;
    }
}
