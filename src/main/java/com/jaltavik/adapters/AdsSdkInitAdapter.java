/*
 * Registers two platform ids for this adapter, starts SDK init through the UnityAdsInitManager
 * singleton and forwards privacy-state updates only after that manager reports it is initialised.
 */
package com.jaltavik.adapters;

import android.app.Application;

public class AdsSdkInitAdapter extends AdsSdkAdapterBase {

    private static final int JALTAVIK_ID = 642;
    private static final int JALTAVIK_BD_ID = 244;

    public static final int[] PLAT_IDS = {
            JALTAVIK_ID,
            JALTAVIK_BD_ID
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String initParams) {
        // The callback is null, so this adapter is never told whether init succeeded or failed.
        UnityAdsInitManager.getInstance().initSDK(application, initParams, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (UnityAdsInitManager.getInstance().isInit()) {
            UnityAdsInitManager.getInstance().updatePrivacyStates();
        }
    }

}
