/*
 * Registers platform id 128 for this adapter and starts the Helium SDK manager with the
 * application and API key, passing no init callback.
 */
package com.jaltavik.adapters;

import android.app.Application;

public class AdsSdkPlatformRegistrar extends AdsSdkAdapterBase {

    public static final int[] PLAT_IDS = new int[]{128};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String apikey) {
        HeliumSdkManager.getInstance().initSDK(application, apikey, null);
    }
}
