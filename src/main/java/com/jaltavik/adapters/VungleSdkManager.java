/*
 * Keeps one shared instance that starts the Vungle SDK and turns its success or error callback
 * into the shared init success or failure calls.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

/**
 * Singleton that starts the Vungle SDK with FIRSTID as its app id.
 */
public class VungleSdkManager extends AdInitCallbacks {

    private static volatile VungleSdkManager instance = null;

    private VungleSdkManager() {
        TAG = "VungleSdkManager ";
    }

    public static VungleSdkManager getInstance() {
        if (instance == null) {
            synchronized (VungleSdkManager.class) {
                if (instance == null) {
                    instance = new VungleSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The outcome arrives later through this listener, not when init returns, so callers learn
        // it only through the init callbacks.
        VungleAds.init(context, FIRSTID, new VungleAds.InitializationListener() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(VungleError error) {
                // Only the error's message is passed on, not its code.
                OnInitFaile(error.getErrorMessage());
            }
        });
    }
}
