/**
 * Stand-in for the Unity Ads SDK (com.unity3d.ads): start, full-screen load and show. A placement
 * loaded once can be shown once; show lays it over the Activity: start, click (standin.click),
 * complete.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

public final class UnityAds {

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, NO_FILL
    }

    /**
     * This stub has only NOT_READY, while Unity Ads also reports other show errors such as
     * NOT_INITIALIZED.
     */
    public enum UnityAdsShowError {
        NOT_READY
    }

    /**
     * This stub has only COMPLETED, so every show ends as completed, while Unity Ads also reports
     * SKIPPED.
     */
    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    private static boolean initialized;
    private static final Set<String> loadedPlacements = new HashSet<>();

    private UnityAds() {
    }

    /**
     * Starts the SDK for a game; it fails when the game id is empty.
     */
    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        StandIn.later(StandIn.INIT_DELAY, () -> {
            if (TextUtils.isEmpty(gameId)) {
                if (listener != null) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Unity Ads needs a game id");
                }
                return;
            }
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        boolean fill = StandIn.fill();
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
            } else if (!fill) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId);
            } else {
                loadedPlacements.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        View view = loadedPlacements.remove(placementId) ? StandIn.showOver(activity, "Unity Ads " + placementId) : null;
        if (view == null) {
            StandIn.later(StandIn.STEP, () -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                    "No loaded ad for placement " + placementId));
            return;
        }
        StandIn.later(StandIn.STEP, () -> listener.onUnityAdsShowStart(placementId));
        if (StandIn.click()) {
            StandIn.later(2 * StandIn.STEP, () -> listener.onUnityAdsShowClick(placementId));
        }
        StandIn.later(3 * StandIn.STEP, () -> {
            StandIn.remove(view);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
