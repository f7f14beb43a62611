package com.jaltavik.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.Map;

import utils.AdLog;

/**
 * Builds AdMob requests. ADMOB_ADAPTER_NAME is the mediation adapter class a response served by
 * AdMob itself names.
 */
public class AdmobManager {
    public static final String ADMOB_ADAPTER_NAME = AdMobAdapter.class.getName();
    private static volatile AdmobManager instance;

    private AdmobManager() {
    }

    public static AdmobManager getInstance() {
        if (instance == null) {
            synchronized (AdmobManager.class) {
                if (instance == null) {
                    instance = new AdmobManager();
                }
            }
        }
        return instance;
    }

    /**
     * A request for pid carrying extras (may be null) as AdMob network extras, each value as text.
     */
    public AdRequest getRequest(Context context, Map<String, Object> extras, String pid) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (extras != null && !extras.isEmpty()) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        AdLog.LogDByDebug("AdmobManager request pid " + pid + " extras " + extras);
        return builder.build();
    }
}
