/**
 * Stand-in for the AdMob SDK (com.google.ads.mediation.admob): AdMob's own mediation adapter. Its
 * class keys AdMob's request extras, and its name is what a response served by AdMob itself
 * reports as the mediation adapter class.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
