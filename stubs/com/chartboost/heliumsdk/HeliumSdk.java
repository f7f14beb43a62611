/** Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk): its start call. */
package com.chartboost.heliumsdk;

import android.content.Context;
import android.text.TextUtils;

import standin.StandIn;

public final class HeliumSdk {

    public interface HeliumSdkListener {
        /** error is null when the SDK started. */
        void didInitialize(Exception error);
    }

    private HeliumSdk() {
    }

    /**
     * Starts the SDK; it fails when the app id or the app signature is empty.
     */
    public static void start(Context context, String appId, String appSignature, HeliumSdkListener listener) {
        StandIn.later(StandIn.INIT_DELAY, () -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
                listener.didInitialize(new IllegalArgumentException("Helium needs an app id and an app signature"));
            } else {
                listener.didInitialize(null);
            }
        });
    }
}
