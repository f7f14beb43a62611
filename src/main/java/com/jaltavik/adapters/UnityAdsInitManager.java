/*
 * Keeps a single instance that initializes Unity Ads and writes its privacy metadata.
 * initPlatforSDK writes a GDPR consent flag for EEA users and then starts Unity Ads with FIRSTID.
 * Completion goes to OnInitSuccess; failure goes to OnInitFaile and keeps the error and message
 * for getError and getMessage. updatePrivacyStates writes the child-directed flag from the
 * age-restriction check.
 */
package com.jaltavik.adapters;

import android.content.Context;

import appenv.AppEnvInfo;
import report.AdsLocationManager;
import report.AgeRestrictionUtil;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsInitManager extends AdInitCallbacks {

    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";
    public static UnityAdsInitManager instance = null;

    private UnityAdsInitManager() {
        TAG = "UnityInitManager ";
    }

    /**
     * Creates the instance lazily and takes the lock only while the instance is still null.
     */
    public static UnityAdsInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityAdsInitManager.class) {
                if (instance == null) {
                    instance = new UnityAdsInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stay null until an initialization fails; after that they hold the last failure's error and
     * message.
     */
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void initPlatforSDK(Context context) {
        boolean iseea = AdsLocationManager.getInstance().isLocationEea(context);
        boolean isAllowPersonalAds = AdsLocationManager.getInstance().isAllowPersonalAds(context);
        // Consent metadata is committed before initialize, and only for EEA users, with a value
        // that follows isAllowPersonalAds. Outside the EEA no consent key is written.
        if (iseea) {
            MetaData gdprMetaData = new MetaData(context);
            if (isAllowPersonalAds) {
                gdprMetaData.set("gdpr.consent", true);
            } else {
                gdprMetaData.set("gdpr.consent", false);
            }
            gdprMetaData.commit();

        }
        UnityAds.initialize(context, FIRSTID, new IUnityAdsInitializationListener() {


            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String errorMsg) {
                initErrorMsg = errorMsg;
                mError = error;
                mMessage = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }

    public void setChildDirected(boolean childDirected, Context context) {
        // Nothing is written when the context is null, so updatePrivacyStates has no effect
        // without an app context.
        if (context != null) {
            MetaData childMetaData = new MetaData(context);
            childMetaData.set(CHILD_DIRECTED_DATA_KEY, childDirected);
            childMetaData.commit();
        }
    }

    @Override
    public void updatePrivacyStates() {
        boolean isAgeRestrictedUser = AgeRestrictionUtil.isAgeRestrictedUser();
        setChildDirected(isAgeRestrictedUser, AppEnvInfo.getAppContext());
    }
}
