/**
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): its start, which completes after
 * StandIn.INIT_DELAY.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import standin.StandIn;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandIn.later(StandIn.INIT_DELAY, () -> {
            if (listener != null) {
                // This status carries nothing, unlike AdMob's, which lists each adapter's state.
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }
}
