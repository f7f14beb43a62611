/**
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): the SDK object, its start call and its privacy
 * switches, which keep the value they are given and log it under the tag MBridge.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class MBridgeSDK {
    private int consentStatus;
    private boolean doNotTrackStatus;

    public interface SDKInitStatusListener {
        void onInitSuccess();

        void onInitFail(String errorMsg);
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put("appId", appId);
        config.put("appKey", appKey);
        return config;
    }

    /**
     * Starts the SDK with a map from getMBConfigurationMap; it fails without app id or app key.
     */
    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        StandIn.later(StandIn.INIT_DELAY, () -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(config.get("appId")) || TextUtils.isEmpty(config.get("appKey"))) {
                listener.onInitFail("Mintegral needs an app id and an app key");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    /** 1: the user consents to personal data use; 0: not. */
    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
        Log.i("MBridge", "consentStatus=" + consentStatus);
    }

    public void setDoNotTrackStatus(boolean status) {
        doNotTrackStatus = status;
        Log.i("MBridge", "doNotTrackStatus=" + doNotTrackStatus);
    }
}
