/** Stand-in for the Facebook Audience Network SDK (com.facebook.ads): its start call. */
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

public final class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;
        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    private AudienceNetworkAds() {
    }

    /**
     * Starts the SDK; it needs a context and nothing else.
     */
    public static void initialize(Context context, InitListener listener) {
        // Succeeds after a fixed delay whenever a context is given, without the real SDK's actual
        // Audience Network start.
        StandIn.later(StandIn.INIT_DELAY, () -> {
            if (listener != null) {
                listener.onInitialized(context != null ? new InitResult(true, "Initialized")
                        : new InitResult(false, "Audience Network needs a context"));
            }
        });
    }
}
