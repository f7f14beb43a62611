/** Stand-in for the Vungle SDK (com.vungle.ads): its start call. */
package com.vungle.ads;

import android.content.Context;
import android.text.TextUtils;

import standin.StandIn;

public final class VungleAds {

    public interface InitializationListener {
        void onSuccess();

        void onError(VungleError error);
    }

    private static boolean initialized;

    private VungleAds() {
    }

    /**
     * Starts the SDK for an app; it fails when the app id is empty.
     */
    public static void init(Context context, String appId, InitializationListener listener) {
        StandIn.later(StandIn.INIT_DELAY, () -> {
            if (TextUtils.isEmpty(appId)) {
                if (listener != null) {
                    listener.onError(new VungleError(VungleError.INVALID_APP_ID, "Vungle needs an app id"));
                }
                return;
            }
            initialized = true;
            if (listener != null) {
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
