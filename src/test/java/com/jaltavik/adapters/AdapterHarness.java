/*
 * Gives each adapter test a fresh host. Before every test it resets the static state of the listed
 * SDK classes by reflection, clears the standin.* system properties and builds a Robolectric
 * Activity whose content view is a RelativeLayout container. Subclasses build configs with plat
 * and adz, construct an adapter through create, then drive it with request or bid, both of which
 * advance the main looper's clock through idle. The shared listener appends one string per
 * callback to events, while reports and logs read back what ShadowLog captured. Assertions can
 * therefore compare ordered event and log lists.
 */
package com.jaltavik.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;

/**
 * Plays the mediation core's part for the tests: an Activity with a container, the two configs,
 * a listener that records what it hears, and the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdapterHarness {
    // Process-wide state of the SDK managers, caches and stand-ins, cleared before each test.
    private static final String[] STATEFUL = {
            "com.jaltavik.adapters.AdmobSdkInitializer", "com.jaltavik.adapters.AppLovinSdkManager",
            "com.jaltavik.adapters.AmazonSdkManager", "com.jaltavik.adapters.BidMachineSdkManager",
            "com.jaltavik.adapters.FacebookSdkManager", "com.jaltavik.adapters.HeliumSdkManager",
            "com.jaltavik.adapters.AdSdkInitializer", "com.jaltavik.adapters.VungleSdkManager",
            "com.jaltavik.adapters.PrivacySdkManager", "com.jaltavik.adapters.UnityAdsInitManager",
            "com.jaltavik.adapters.AppOpenAdManager", "com.jaltavik.adapters.MaxAdCacheManager",
            "com.jaltavik.adapters.HeliumAdsCache", "com.applovin.sdk.AppLovinSdk",
            "com.applovin.mediation.ads.MaxRewardedAd", "com.unity3d.ads.UnityAds", "com.vungle.ads.VungleAds",
            "com.amazon.device.ads.AdRegistration", "com.chartboost.heliumsdk.ad.HeliumInterstitialAd"};

    /**
     * Reset with setUpHost before every test, so no adapter sees a previous test's Activity or
     * views.
     */
    protected Activity activity;
    protected RelativeLayout container;
    /**
     * Ordered record of listener callbacks as short strings such as "success 1.0" or "fail No
     * fill". Tests compare the whole list, so both the order and the number of callbacks matter.
     */
    protected final List<String> events = new ArrayList<>();

    /**
     * Each callback only appends. onShowFail drops its code and onVideoRewarded drops its reward,
     * so those values cannot be asserted through events.
     */
    protected final AdPlatListener listener = new AdPlatListener() {
        public void onRequestSuccess(JaltaVikAdapterBase adapter, double price) {
            events.add("success " + price);
        }

        public void onRequestFail(JaltaVikAdapterBase adapter, String msg) {
            events.add("fail " + msg);
        }

        public void onBidPrice(JaltaVikAdapterBase adapter, double price) {
            events.add("bid " + price);
        }

        public void onShow(JaltaVikAdapterBase adapter) {
            events.add("show");
        }

        public void onShowFail(JaltaVikAdapterBase adapter, int code, String msg) {
            events.add("showFail " + msg);
        }

        public void onClick(JaltaVikAdapterBase adapter) {
            events.add("click");
        }

        public void onClose(JaltaVikAdapterBase adapter) {
            events.add("close");
        }

        public void onVideoStarted(JaltaVikAdapterBase adapter) {
            events.add("videoStarted");
        }

        public void onVideoCompleted(JaltaVikAdapterBase adapter) {
            events.add("videoCompleted");
        }

        public void onVideoRewarded(JaltaVikAdapterBase adapter, String reward) {
            events.add("rewarded");
        }
    };

    @Before
    public void setUpHost() throws Exception {
        // Class.forName fails the setup, and so every test, if any listed class cannot be loaded.
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Because && binds before ||, this skips instance fields and static final
                // primitives only. A static final reference still passes, so its map or collection
                // can be emptied in place even though the field cannot be reassigned.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive() && Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                // A null receiver is valid here because only static fields get this far.
                Object value = field.get(null);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    // Non-final fields go back to their default: null for references, and for
                    // primitives the one element of a fresh one-slot array of that type, for
                    // example 0, false or 0.0.
                    field.set(null, field.getType().isPrimitive() ? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
                }
            }
        }
        // System properties live for the whole JVM. Some tests set these, so without clearing them
        // a later test would inherit a no-fill, a network name, a revenue, a price or a click.
        for (String key : new String[]{"standin.fill", "standin.network", "standin.revenue", "standin.price", "standin.click"}) {
            System.clearProperty(key);
        }
        // setup() takes the Activity through its create and resume steps, so adapters get a live
        // Activity that is not finishing.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    /**
     * bidding is stored as 1 or 0, and every config gets price 1.0, the figure that the
     * non-bidding "success 1.0" events carry.
     */
    protected static AdPlatConfig plat(int platId, String adIdVals, boolean bidding) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        plat.bidding = bidding ? 1 : 0;
        plat.price = 1.0;
        return plat;
    }

    /**
     * The zone holds just this one platform config; its id is "zone-" plus the code, so ZONE gives
     * zone-ZONE.
     */
    protected static AdzConfig adz(String adzCode, AdPlatConfig plat) {
        AdzConfig adz = new AdzConfig();
        adz.adzId = "zone-" + adzCode;
        adz.adzCode = adzCode;
        adz.adPlatDistribConfigs = Collections.singletonList(plat);
        return adz;
    }

    /**
     * Banner adapters take the container as an extra first argument, and every other type takes
     * only the Activity as its Context. A type without the matching public constructor fails with
     * NoSuchMethodException.
     */
    protected <T extends JaltaVikAdapterBase> T create(Class<T> type, AdPlatConfig plat, AdzConfig adz) throws Exception {
        if (BaseBannerAdapter.class.isAssignableFrom(type)) {
            return type.getConstructor(ViewGroup.class, Context.class, AdPlatConfig.class, AdzConfig.class, AdPlatListener.class)
                    .newInstance(container, activity, plat, adz, listener);
        }
        return type.getConstructor(Context.class, AdPlatConfig.class, AdzConfig.class, AdPlatListener.class)
                .newInstance(activity, plat, adz, listener);
    }

    /**
     * Shorthand that builds the platform config and a zone coded ZONE around it.
     */
    protected <T extends JaltaVikAdapterBase> T create(Class<T> type, int platId, String adIdVals, boolean bidding) throws Exception {
        AdPlatConfig plat = plat(platId, adIdVals, bidding);
        return create(type, plat, adz("ZONE", plat));
    }

    /** The core's request: once more after a request that only started the SDK, then the load. */
    protected boolean request(JaltaVikAdapterBase adapter) {
        // A false first result is taken to mean the call only started the SDK. 200 ms of looper
        // time lets that start finish before the single retry, and 3000 ms more lets the load
        // reach the listener.
        boolean started = adapter.startRequest();
        idle(200);
        if (!started) {
            started = adapter.startRequest();
        }
        idle(3000);
        return started;
    }

    /** The core's pre-load bid: once more after a bid that only started the SDK. */
    protected bid.BidRequest bid(JaltaVikAdapterBase adapter) {
        // A null request is retried once after 200 ms. The closing 2000 ms lets the bid callback,
        // for example "bid 1.5", reach events.
        bid.BidRequest request = adapter.preLoadBid();
        idle(200);
        if (request == null) {
            request = adapter.preLoadBid();
        }
        idle(2000);
        return request;
    }

    /**
     * Moves the main looper's clock forward by ms and runs the tasks that fall due, so posted and
     * delayed adapter work runs only when a test calls this.
     */
    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The report lines written so far. */
    protected static List<String> reports() {
        return logs("AdReport");
    }

    /** The lines logged under the tag so far. */
    protected static List<String> logs(String tag) {
        // Only the message text is kept, in logging order. ShadowLog keeps lines until it is
        // cleared, so later calls within a test also return the earlier lines.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
