/** Stand-in for the BidMachine SDK (io.bidmachine): the auction request of a banner. */
package io.bidmachine.banner;

import io.bidmachine.AdRequest;

public class BannerRequest extends AdRequest<BannerRequest> {

    public interface AdRequestListener extends AdRequest.AdRequestListener<BannerRequest> {
    }

    final BannerSize size;

    private BannerRequest(String placementId, BannerSize size, AdRequestListener listener) {
        super(placementId, listener);
        this.size = size;
    }

    public static class Builder {
        private String placementId = "";
        private BannerSize size = BannerSize.Size_320x50;
        private AdRequestListener listener;

        public Builder setSize(BannerSize size) {
            this.size = size;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public BannerRequest build() {
            return new BannerRequest(placementId, size, listener);
        }
    }
}
