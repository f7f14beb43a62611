package com.jaltavik.adapters;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

/**
 * Singleton that starts the Mintegral SDK. FIRSTID holds "appId,appKey[,unitId]".
 */
public class AdSdkInitializer extends AdInitCallbacks {

    private static volatile AdSdkInitializer instance = null;

    private AdSdkInitializer() {
        TAG = "MintegralInitializer ";
    }

    public static AdSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (AdSdkInitializer.class) {
                if (instance == null) {
                    instance = new AdSdkInitializer();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        String[] ids = FIRSTID.split(",");
        String appId = ids[0];
        String appKey = ids.length > 1 ? ids[1] : "";
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.init(sdk.getMBConfigurationMap(appId, appKey), context, new MBridgeSDK.SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String errorMsg) {
                OnInitFaile(errorMsg);
            }
        });
    }
}
