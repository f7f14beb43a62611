/*
 * Runs each SDK registrar's initAdsSdk against the Robolectric Application and checks the start
 * and its privacy side effects. These are Unity's consent metadata, the Helium and Mintegral start
 * flags with Mintegral's delay key, and the privacy SDK's report line. Flags go into the
 * PrefsHelper.FILE_NAME preferences before the start, and idle(200) lets the start complete.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import common.PrefsHelper;

/**
 * The SDK starters the app runs at start-up.
 */
public class SdkStartTest extends AdapterHarness {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unityStartsWithConsentMetadataInTheEeaThenPushesTheAgeFlag() {
        // commit() writes synchronously, so the registrar reads both flags when it starts.
        settings().putBoolean("ADS_LOCATION_EEA", true).putBoolean("AGE_RESTRICTED_USER", true).commit();
        AdsSdkInitAdapter registrar = new AdsSdkInitAdapter();
        registrar.initAdsSdk(app, "game1");
        // Consent metadata is already written before the SDK has started, at the moment initAdsSdk
        // returns.
        assertEquals("false", metadata().getString("gdpr.consent", null));
        assertFalse(UnityAds.isInitialized());
        idle(200);
        assertTrue(UnityAds.isInitialized());
        registrar.updatePrivacyStates();
        // updatePrivacyStates pushes the stored age flag as user.nonbehavioral=true.
        assertEquals("true", metadata().getString("user.nonbehavioral", null));
    }

    @Test
    public void heliumStartsForPlat128() {
        new AdsSdkPlatformRegistrar().initAdsSdk(app, "app,sig");
        idle(200);
        assertTrue(HeliumSdkManager.getInstance().isInit());
    }

    @Test
    public void mintegralStartsUnlessTheDelayKeyIsStored() {
        // With mtg_initsdk_delay stored the registrar does not start Mintegral; once the key is
        // removed it does.
        settings().putBoolean("mtg_initsdk_delay", true).commit();
        new MintegralInitAdapter().initAdsSdk(app, "app,key");
        idle(200);
        assertFalse(AdSdkInitializer.getInstance().isInit());
        settings().remove("mtg_initsdk_delay").commit();
        MintegralInitAdapter registrar = new MintegralInitAdapter();
        registrar.initAdsSdk(app, "app,key");
        idle(200);
        assertTrue(AdSdkInitializer.getInstance().isInit());
        registrar.updatePrivacyStates();
        // The privacy push is read back from the MBridge log tag, consent first and then the
        // do-not-track flag.
        assertEquals(Arrays.asList("consentStatus=1", "doNotTrackStatus=false"), logs("MBridge"));
    }

    @Test
    public void privacySdkReportsItsStatesOnlyAfterItsStart() {
        AdsSdkAdapter registrar = new AdsSdkAdapter();
        // Before initAdsSdk, updatePrivacyStates writes no report line.
        registrar.updatePrivacyStates();
        assertTrue(reports().isEmpty());
        registrar.initAdsSdk(app, "key647");
        registrar.updatePrivacyStates();
        // With no stored flags, the defaults are reported: not EEA, personal ads allowed and not
        // age-restricted.
        assertEquals(Arrays.asList("privacyStates plat=647 key=key647 eea=false allowPersonalAds=true ageRestricted=false"), reports());
    }

    private SharedPreferences.Editor settings() {
        return app.getSharedPreferences(PrefsHelper.FILE_NAME, Context.MODE_PRIVATE).edit();
    }

    private SharedPreferences metadata() {
        return app.getSharedPreferences(MetaData.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
