/** Stand-in for the BidMachine SDK (io.bidmachine): its start call. */
package io.bidmachine;

import android.content.Context;

import standin.StandIn;

public final class BidMachine {

    public interface InitializationCallback {
        void onInitialized();
    }

    private BidMachine() {
    }

    /**
     * Starts the SDK for the seller's source id and answers later on the main looper.
     */
    public static void initialize(Context context, String sourceId, InitializationCallback callback) {
        StandIn.later(StandIn.INIT_DELAY, () -> {
            if (callback != null) {
                callback.onInitialized();
            }
        });
    }
}
