/**
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): a bid for the first of
 * its sizes at StandIn.price(), answered after StandIn.LOAD_DELAY. It fails without fill, without
 * a size, or when the SDK has not started.
 */
package com.amazon.device.ads;

import standin.StandIn;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        final boolean fill = StandIn.fill();
        final double price = StandIn.price();
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (!AdRegistration.isInitialized()) {
                callback.onFailure(new AdError("SDK not initialized"));
            } else if (sizes.length == 0) {
                callback.onFailure(new AdError("No ad size"));
            } else if (!fill) {
                callback.onFailure(new AdError("No fill"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes[0], price));
            }
        });
    }
}
