/*
 * Gives one shared instance whose start step does no SDK work and settles at once, and whose
 * privacy update only writes the stored region, consent and age flags to the AdReport info log.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.util.Log;

import appenv.AppEnvInfo;
import report.AdsLocationManager;
import report.AgeRestrictionUtil;

/**
 * Singleton for platform 647. It has no ad SDK to start, so it settles at once; its privacy update
 * reports the stored consent and age settings.
 */
public class PrivacySdkManager extends AdInitCallbacks {

    private static volatile PrivacySdkManager instance = null;

    private PrivacySdkManager() {
        TAG = "PrivacySdkManager ";
    }

    public static PrivacySdkManager getInstance() {
        // The first null check skips the lock once the instance exists. The second, inside the
        // lock, stops two threads that both saw null from each building one. The volatile field
        // lets other threads see the built object.
        if (instance == null) {
            synchronized (PrivacySdkManager.class) {
                if (instance == null) {
                    instance = new PrivacySdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // With nothing to load, success is reported inside this call with an empty message.
        OnInitSuccess("");
    }

    @Override
    public void updatePrivacyStates() {
        // The method takes no context, so it uses the app's. Example: EEA stored true with no
        // stored consent logs eea=true allowPersonalAds=false.
        Context context = AppEnvInfo.getAppContext();
        Log.i("AdReport", "privacyStates plat=647 key=" + FIRSTID
                + " eea=" + AdsLocationManager.getInstance().isLocationEea(context)
                + " allowPersonalAds=" + AdsLocationManager.getInstance().isAllowPersonalAds(context)
                + " ageRestricted=" + AgeRestrictionUtil.isAgeRestrictedUser());
    }
}
