/** Stand-in for the BidMachine SDK (io.bidmachine): the auction request of a rewarded ad. */
package io.bidmachine.rewarded;

import io.bidmachine.AdRequest;

public class RewardedRequest extends AdRequest<RewardedRequest> {

    public interface AdRequestListener extends AdRequest.AdRequestListener<RewardedRequest> {
    }

    private RewardedRequest(String placementId, AdRequestListener listener) {
        super(placementId, listener);
    }

    public static class Builder {
        private String placementId = "";
        private AdRequestListener listener;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedRequest build() {
            return new RewardedRequest(placementId, listener);
        }
    }
}
