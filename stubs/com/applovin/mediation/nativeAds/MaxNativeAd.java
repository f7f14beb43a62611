/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.nativeAds): a native ad's assets, named
 * after its unit id and network, with a 1200x628 media creative.
 */
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    private static final int MEDIA_WIDTH = 1200;
    private static final int MEDIA_HEIGHT = 628;

    final String title;
    final String body;
    final String callToAction;

    MaxNativeAd(String adUnitId, String networkName) {
        title = "Title of " + adUnitId;
        body = "Body of " + adUnitId;
        callToAction = "Open " + networkName;
    }

    public float getMediaContentAspectRatio() {
        return (float) MEDIA_WIDTH / MEDIA_HEIGHT;
    }
}
