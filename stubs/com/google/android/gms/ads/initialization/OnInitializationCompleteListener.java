/**
 * Stand-in for the AdMob SDK (com.google.android.gms.ads.initialization): hears the SDK's start
 * complete.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
