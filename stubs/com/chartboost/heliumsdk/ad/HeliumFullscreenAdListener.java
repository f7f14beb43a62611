/** Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk): what a full-screen ad reports. */
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

public interface HeliumFullscreenAdListener {
    void onAdCached(String placementName, String loadId, Map<String, String> bidInfo, ChartboostMediationAdException error);

    void onAdShown(String placementName, ChartboostMediationAdException error);

    void onAdImpressionRecorded(String placementName);

    void onAdClicked(String placementName);

    void onAdRewarded(String placementName);

    void onAdClosed(String placementName, ChartboostMediationAdException error);
}
