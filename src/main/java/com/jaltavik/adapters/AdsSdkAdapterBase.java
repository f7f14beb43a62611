package com.jaltavik.adapters;

import android.app.Application;

import common.PrefsHelper;

/**
 * Starts one ad SDK for the platform ids it registers, when the app starts.
 */
public abstract class AdsSdkAdapterBase {

    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application application, String initParams);

    public void updatePrivacyStates() {
    }

    /**
     * True when the stored setting under key asks to start this SDK at its first request instead.
     */
    public boolean specialDelayInit(String key) {
        return PrefsHelper.getInstance().getBoolean(key, false);
    }
}
