package com.jaltavik.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

/**
 * Singleton that starts the AppLovin MAX SDK. Its SDK key comes with the app, so FIRSTID is not
 * needed. Once a start has failed, requests no longer try to start it (InitAtRequest).
 */
public class AppLovinSdkManager extends AdInitCallbacks {
    private static volatile AppLovinSdkManager instance;
    private boolean startFailed;

    private AppLovinSdkManager() {
        TAG = "AppLovinSdkManager ";
    }

    public static AppLovinSdkManager getInstance() {
        if (instance == null) {
            synchronized (AppLovinSdkManager.class) {
                if (instance == null) {
                    instance = new AppLovinSdkManager();
                }
            }
        }
        return instance;
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        return AppLovinSdk.getInstance(context);
    }

    /**
     * Whether a request may start or use the SDK: false once its start has failed.
     */
    public boolean InitAtRequest() {
        return !startFailed;
    }

    @Override
    public void initPlatforSDK(Context context) {
        if (context == null) {
            OnInitFaile("no context to start AppLovin");
            return;
        }
        getApplovinSdk(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                OnInitSuccess(configuration);
            }
        });
    }

    @Override
    public void OnInitFaile(Object error) {
        startFailed = true;
        super.OnInitFaile(error);
    }
}
