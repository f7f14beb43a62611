/**
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): its start with the app
 * key, answered after StandIn.INIT_DELAY. An empty app key fails it.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;

import standin.StandIn;

public class AdRegistration {
    private static boolean initialized;

    private AdRegistration() {
    }

    public interface InitListener {
        void onInitSuccess();

        void onInitFailure(AdError error);
    }

    public static void initialize(final String appKey, Context context, final InitListener listener) {
        StandIn.later(StandIn.INIT_DELAY, () -> {
            if (TextUtils.isEmpty(appKey)) {
                listener.onInitFailure(new AdError("No app key"));
                return;
            }
            initialized = true;
            listener.onInitSuccess();
        });
    }

    static boolean isInitialized() {
        return initialized;
    }
}
