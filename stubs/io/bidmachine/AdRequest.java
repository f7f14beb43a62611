/** Stand-in for the BidMachine SDK (io.bidmachine): the auction request shared by banner and rewarded. */
package io.bidmachine;

import android.content.Context;
import android.util.Log;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;
import standin.StandIn;

public abstract class AdRequest<SelfType extends AdRequest<SelfType>> {

    public interface AdRequestListener<T> {
        void onRequestSuccess(T request, AuctionResult auctionResult);

        void onRequestFailed(T request, BMError error);

        void onRequestExpired(T request);
    }

    private final String placementId;
    private final AdRequestListener<SelfType> listener;
    private AuctionResult auctionResult;
    private boolean destroyed;

    protected AdRequest(String placementId, AdRequestListener<SelfType> listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Runs the auction: it wins at standin.price with a creative of this placement, or fails
     * when standin.fill is false.
     */
    @SuppressWarnings("unchecked")
    public void request(Context context) {
        boolean fill = StandIn.fill();
        double price = StandIn.price();
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (destroyed) {
                return;
            }
            if (fill) {
                auctionResult = new AuctionResult(price, placementId + "-crid");
                if (listener != null) {
                    listener.onRequestSuccess((SelfType) this, auctionResult);
                }
            } else if (listener != null) {
                listener.onRequestFailed((SelfType) this, new BMError(BMError.NO_FILL, "No fill for placement " + placementId));
            }
        });
    }

    /** The won auction, null until one was won. */
    public AuctionResult getAuctionResult() {
        return auctionResult;
    }

    public void notifyMediationWin() {
        Log.d("BidMachine", "mediation win for " + placementId);
    }

    public void notifyMediationLoss() {
        Log.d("BidMachine", "mediation loss for " + placementId);
    }

    public void destroy() {
        destroyed = true;
        auctionResult = null;
    }
}
