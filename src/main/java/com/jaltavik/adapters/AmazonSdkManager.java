package com.jaltavik.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;

/**
 * Singleton that starts the Amazon SDK with FIRSTID as its app key, and reads prices from Amazon
 * price points.
 */
public class AmazonSdkManager extends AdInitCallbacks {
    private static volatile AmazonSdkManager instance;

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager ";
    }

    public static AmazonSdkManager getInstance() {
        if (instance == null) {
            synchronized (AmazonSdkManager.class) {
                if (instance == null) {
                    instance = new AmazonSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        AdRegistration.initialize(FIRSTID, context, new AdRegistration.InitListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFailure(AdError error) {
                OnInitFaile(error.getMessage());
            }
        });
    }

    /**
     * The price a price point stands for: the number after its last "p", as in "320x50p1500"
     * (1500). 0 when there is none.
     */
    public static double getPrice(String pricePoint) {
        if (TextUtils.isEmpty(pricePoint)) {
            return 0;
        }
        try {
            return Double.parseDouble(pricePoint.substring(pricePoint.lastIndexOf('p') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
