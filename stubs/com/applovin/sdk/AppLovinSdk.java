/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.sdk): the SDK object, one per process. Its start
 * completes after StandIn.INIT_DELAY.
 */
package com.applovin.sdk;

import android.content.Context;

import standin.StandIn;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private boolean initialized;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Ignored in this stub; the real SDK records the mediation provider name, such as "max", in
     * its settings.
     */
    public void setMediationProvider(String mediationProvider) {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        StandIn.later(StandIn.INIT_DELAY, () -> {
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
