/*
 * Hooks BidMachine's start into the shared AdInitCallbacks flow: initPlatforSDK passes the stored
 * FIRSTID to BidMachine.initialize.
 */
package com.jaltavik.adapters;

import android.content.Context;

import io.bidmachine.BidMachine;

/**
 * Singleton that starts the BidMachine SDK with FIRSTID as its source id.
 */
public class BidMachineSdkManager extends AdInitCallbacks {

    private static volatile BidMachineSdkManager instance = null;

    private BidMachineSdkManager() {
        TAG = "BidMachineSdkManager ";
    }

    public static BidMachineSdkManager getInstance() {
        if (instance == null) {
            synchronized (BidMachineSdkManager.class) {
                if (instance == null) {
                    instance = new BidMachineSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The callback only signals completion, so this class reports success and never calls
        // OnInitFaile.
        BidMachine.initialize(context, FIRSTID, new BidMachine.InitializationCallback() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }
}
