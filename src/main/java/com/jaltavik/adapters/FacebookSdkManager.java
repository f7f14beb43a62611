/*
 * Plugs the Audience Network start into the shared AdInitCallbacks flow, and hands out the bidder
 * token for Audience Network bid requests.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

/**
 * Singleton that starts the Audience Network SDK and hands out the bidder token for bid requests.
 */
public class FacebookSdkManager extends AdInitCallbacks {

    private static volatile FacebookSdkManager instance = null;

    private FacebookSdkManager() {
        TAG = "FacebookSdkManager ";
    }

    public static FacebookSdkManager getInstance() {
        if (instance == null) {
            synchronized (FacebookSdkManager.class) {
                if (instance == null) {
                    instance = new FacebookSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        AudienceNetworkAds.initialize(context, new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                // InitResult carries either outcome, so both are forwarded; on failure its message
                // goes to OnInitFaile.
                if (result.isSuccess()) {
                    OnInitSuccess("");
                } else {
                    OnInitFaile(result.getMessage());
                }
            }
        });
    }

    /**
     * Reads the token straight from BidderTokenProvider for the given context; this class keeps no
     * copy.
     */
    public String getFaceBookToken(Context context) {
        return BidderTokenProvider.getBidderToken(context);
    }
}
