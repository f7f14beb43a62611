/*
 * Starts AdMob once per process through the inherited start-once logic; initPlatforSDK ignores
 * FIRSTID.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Singleton that starts the AdMob SDK. AdMob needs no id to start; its answer settles the start.
 */
public class AdmobSdkInitializer extends AdInitCallbacks {
    private static volatile AdmobSdkInitializer instance;

    private AdmobSdkInitializer() {
        TAG = "AdmobSdkInitializer ";
    }

    public static AdmobSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (AdmobSdkInitializer.class) {
                if (instance == null) {
                    instance = new AdmobSdkInitializer();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The completion listener always reports success and passes the status object on,
                // so OnInitFaile is never reached from here and every waiting caller hears
                // onInitSucceed.
                OnInitSuccess(initializationStatus);
            }
        });
    }
}
