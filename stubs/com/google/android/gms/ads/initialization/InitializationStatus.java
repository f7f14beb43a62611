/**
 * Stand-in for the AdMob SDK (com.google.android.gms.ads.initialization): what the start answers.
 * The stand-in's start always completes, so it carries nothing.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
