/*
 * Starts Mintegral once per process and maps the app's privacy choices onto the SDK's switches.
 * initPlatforSDK reads the app id and key from FIRSTID and passes the SDK's success or failure to
 * OnInitSuccess or OnInitFaile, which settle every waiting caller. updatePrivacyStates reads the
 * current consent and age status each time it is called.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import appenv.AppEnvInfo;
import report.AdsLocationManager;
import report.AgeRestrictionUtil;

/**
 * Singleton that starts the Mintegral SDK. FIRSTID holds "appId,appKey[,unitId]".
 */
public class AdSdkInitializer extends AdInitCallbacks {

    // The Mintegral SDK's consent switch.
    private static final int CONSENT_ON = 1;
    private static final int CONSENT_OFF = 0;

    /**
     * The field is volatile so that the double-checked lazy creation in getInstance publishes a
     * fully built instance.
     */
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
        // "appId,appKey,unitId" yields appId and appKey, and the third field is not used here.
        // With no comma the key is "", and an empty FIRSTID gives an empty app id.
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

    @Override
    public void updatePrivacyStates() {
        // The consent is on when personal ads are allowed; an age-restricted user is not tracked.
        Context context = AppEnvInfo.getAppContext();
        boolean isAllowPersonalAds = AdsLocationManager.getInstance().isAllowPersonalAds(context);
        boolean isAgeRestrictedUser = AgeRestrictionUtil.isAgeRestrictedUser();
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.setConsentStatus(context, isAllowPersonalAds ? CONSENT_ON : CONSENT_OFF);
        sdk.setDoNotTrackStatus(isAgeRestrictedUser);
    }
}
