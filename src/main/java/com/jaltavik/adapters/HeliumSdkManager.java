/*
 * Hooks the Helium start into the shared AdInitCallbacks flow, splitting FIRSTID into the app id
 * and signature that HeliumSdk.start takes.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;

/**
 * Singleton that starts the Helium SDK. FIRSTID holds "appId,appSignature[,placementId]".
 */
public class HeliumSdkManager extends AdInitCallbacks {

    private static volatile HeliumSdkManager instance = null;

    private HeliumSdkManager() {
        TAG = "HeliumSdkManager ";
    }

    public static HeliumSdkManager getInstance() {
        if (instance == null) {
            synchronized (HeliumSdkManager.class) {
                if (instance == null) {
                    instance = new HeliumSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // For example, "A,S,P" gives appId "A" and signature "S", and the third part is not used
        // here. With no comma, the signature falls back to "".
        String[] ids = FIRSTID.split(",");
        String appId = ids[0];
        String appSignature = ids.length > 1 ? ids[1] : "";
        HeliumSdk.start(context, appId, appSignature, new HeliumSdk.HeliumSdkListener() {
            @Override
            public void didInitialize(Exception error) {
                // A null error means the start succeeded; otherwise the exception's message goes
                // to OnInitFaile.
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    OnInitFaile(error.getMessage());
                }
            }
        });
    }
}
