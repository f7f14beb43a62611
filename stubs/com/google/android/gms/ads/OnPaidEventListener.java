/**
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): hears the revenue of a shown ad.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
