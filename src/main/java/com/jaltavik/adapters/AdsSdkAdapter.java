/*
 * Connects the privacy SDK to the ad framework under platform id 647. Initialisation goes to the
 * PrivacySdkManager singleton, and privacy-state updates are forwarded only once that manager
 * reports it is initialised.
 */
package com.jaltavik.adapters;

import android.app.Application;

public class AdsSdkAdapter extends AdsSdkAdapterBase {
    public static final int[] PLAT_IDS = new int[]{647};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application app, String key) {
        PrivacySdkManager.getInstance().initSDK(app, key, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (PrivacySdkManager.getInstance().isInit()){
            PrivacySdkManager.getInstance().updatePrivacyStates();
        }
    }
}
