/*
 * Drives one ad adapter, the app-open manager, an SDK starter or the purchase catalogue through a
 * scripted run under Robolectric, with the choice and its settings taken from system properties.
 * run prepares the activity, preferences and network, then dispatches on the adapter property.
 * Time passes only in idle, which advances the main looper's clock so queued SDK callbacks fire in
 * order. The listener records loaded, shown and timedOut, and play reads them after each request
 * to decide whether to retry, show or just finish.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.common.ad.googlepay.PayConstant;
import com.jaltavik.adapters.AdsSdkAdapterBase;
import com.jaltavik.adapters.AppLovinSdkManager;
import com.jaltavik.adapters.AppOpenAdManager;
import com.jaltavik.adapters.BaseBannerAdapter;
import com.jaltavik.adapters.JaltaVikAdapterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

import bid.BidRequest;
import bid.BidResult;
import bid.BidServer;
import common.PrefsHelper;
import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;
import standin.StandIn;

/**
 * The example: plays the mediation core for the adapter named by -Dadapter, under Robolectric.
 * It prints each listener callback on its own line, and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {
    /**
     * Waits four times the init delay so that an SDK start, and the callbacks it posts, have run
     * before the next step.
     */
    private static final Duration INIT = Duration.ofMillis(StandIn.INIT_DELAY * 4);
    /**
     * One second past the load delay, enough time for a load to answer.
     */
    private static final Duration LOAD = Duration.ofMillis(StandIn.LOAD_DELAY + 1000);
    private Activity activity;
    private RelativeLayout container;
    /**
     * These flags are set by the listener and cleared in create, and play reads them only after
     * request has idled.
     */
    private boolean loaded;
    private boolean shown;
    private boolean timedOut;

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard out, so SDK and helper logs interleave with
        // the printed callbacks.
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        // Preferences are written before any adapter exists, so settings read at construction or
        // start already see them.
        storePrefs(System.getProperty("prefs", ""));
        // With -Dfinishing the activity is already finishing when the adapter is built.
        if (Boolean.getBoolean("finishing")) {
            activity.finish();
        }
        // Clearing the active network and marking the default network inactive makes connectivity
        // checks report offline.
        if (Boolean.getBoolean("offline")) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(cm).setDefaultNetworkActive(false);
        }
        String name = System.getProperty("adapter", "");
        String ids = System.getProperty("adIdVals", "");
        if (name.equals("PayItem")) {
            PayConstant.PayItem item = PayConstant.PayItem.getItemByPayId(ids);
            print("getItemByPayId(" + ids + ") = " + (item == null ? "null"
                    : item.name() + " type=" + item.type + " title=" + item.title + " des=" + item.des + " price=" + item.price));
            print("getProductIdBySku(" + ids + ") = \"" + PayConstant.PayItem.getProductIdBySku(ids) + "\"");
        } else if (name.equals("AppOpenAdManager")) {
            // Only the first comma field of adIdVals is used as the placement id.
            appOpen(ids.split(",")[0]);
        } else {
            // An unknown or empty name throws ClassNotFoundException and ends the run.
            Class<?> type = Class.forName("com.jaltavik.adapters." + name);
            // SDK starters are built with their no-arg constructor; every other class must be an
            // adapter with a constructor that create can find.
            if (AdsSdkAdapterBase.class.isAssignableFrom(type)) {
                sdkStart((AdsSdkAdapterBase) type.getConstructor().newInstance(), ids);
            } else {
                play(type);
            }
        }
    }

    /**
     * Runs one adapter's lifecycle: an optional pre-bid, the request, one retry after a time-out,
     * a show when loaded and not yet shown, then finish.
     */
    private void play(Class<?> type) throws Exception {
        JaltaVikAdapterBase adapter = create(type);
        if (adapter.isPreLoadBid()) {
            // The first preLoadBid may return null, so it is asked once more after INIT has let
            // the SDK start.
            BidRequest request = adapter.preLoadBid();
            idle(INIT);
            if (request == null) {
                print("preLoadBid: no bid yet, once more");
                request = adapter.preLoadBid();
            }
            // A request without a token is not sent to the bid server; the adapter is still given
            // its own SDK price below.
            if (request != null && request.getToken() != null) {
                print("bid server <- " + request);
                BidResult result = BidServer.bid(request);
                print("bid server -> price=" + result.getPrice() + " payLoad=" + result.getPayLoad());
                adapter.onBidResult(result);
            }
            idle(LOAD);
            // Reports a won bid (true) back to the adapter at its own SDK price, with an empty
            // extras map, before the request is made.
            adapter.receiveBidResult(true, adapter.getSDKPrice(), "example", Collections.emptyMap());
        }
        request(adapter);
        // Only the exact failure message "request time out" sets timedOut. The adapter is then
        // finished, and a fresh one from create, with its flags reset, requests again.
        if (timedOut) {
            print("the request timed out: finish, and the next request for the same unit");
            adapter.finish();
            adapter = create(type);
            request(adapter);
        }
        // An adapter that already reported onShow or onVideoStarted during the request is not
        // shown again.
        if (loaded && !shown) {
            print("startShow");
            adapter.startShow();
            idle(Duration.ofMillis(250));
            // Taps the middle of the content view while the ad is up, so any click path in the
            // adapter can run.
            touchScreen();
            idle(Duration.ofSeconds(3));
        }
        print("finish");
        adapter.finish();
        idle(Duration.ofSeconds(1));
    }

    /**
     * Defaults are platId 0, bidding off (0), price 1.0 and timesOut 10000. A non-numeric platId,
     * price or timesOut throws NumberFormatException.
     */
    private JaltaVikAdapterBase create(Class<?> type) throws Exception {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = Integer.parseInt(System.getProperty("platId", "0"));
        plat.adIdVals = System.getProperty("adIdVals", "");
        plat.bidding = Boolean.getBoolean("bidding") ? 1 : 0;
        plat.price = Double.parseDouble(System.getProperty("price", "1.0"));
        plat.timesOut = Integer.parseInt(System.getProperty("timesOut", "10000"));
        AdzConfig adz = new AdzConfig();
        adz.adzId = "example";
        adz.adzCode = System.getProperty("adzCode", "EXAMPLE");
        // params holds "key=value" pairs split on ';', each split at its first '='. So "a=1;b=x=y"
        // gives a→"1" and b→"x=y", and pieces without '=' are skipped.
        for (String pair : System.getProperty("params", "").split(";")) {
            if (pair.contains("=")) {
                adz.customParams.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        adz.adPlatDistribConfigs = Collections.singletonList(plat);
        // The flags are reset here so that callbacks from a finished adapter's run do not carry
        // into the next one.
        loaded = shown = timedOut = false;
        // Banner adapters take the container as an extra first argument; all others get the
        // four-argument constructor.
        if (BaseBannerAdapter.class.isAssignableFrom(type)) {
            return (JaltaVikAdapterBase) type.getConstructor(ViewGroup.class, Context.class, AdPlatConfig.class, AdzConfig.class, AdPlatListener.class)
                    .newInstance(container, activity, plat, adz, listener);
        }
        return (JaltaVikAdapterBase) type.getConstructor(Context.class, AdPlatConfig.class, AdzConfig.class, AdPlatListener.class)
                .newInstance(activity, plat, adz, listener);
    }

    private void request(JaltaVikAdapterBase adapter) {
        boolean started = adapter.startRequest();
        print("startRequest = " + started);
        idle(INIT);
        // A false first call may only have begun the SDK start, so it is tried once more after
        // INIT.
        if (!started) {
            started = adapter.startRequest();
            print("startRequest again = " + started);
        }
        if (started) {
            // Idles 2000 ms past the adapter's timesOut so that its own time-out fires first:
            // 10000 gives 12000 ms.
            idle(Duration.ofMillis(adapter.jaltaVikConfig.timesOut + 2000L));
        }
    }

    private void sdkStart(AdsSdkAdapterBase registrar, String ids) {
        print("initAdsSdk plats=" + java.util.Arrays.toString(registrar.getPLAT_IDS()) + " " + ids);
        registrar.initAdsSdk(RuntimeEnvironment.getApplication(), ids);
        idle(LOAD);
        print("updatePrivacyStates");
        // Privacy is updated only after LOAD, once the start has had time to answer.
        registrar.updatePrivacyStates();
        idle(INIT);
    }

    /**
     * Plays a cold splash load and show, then a hot splash load, show and tap, then asks once more
     * whether a hot splash is ready.
     */
    private void appOpen(String pid) {
        AppOpenAdManager manager = AppOpenAdManager.getInstance();
        manager.setAdListener(new AppOpenAdManager.SplashAdCallback() {
            public void onAdLoaded(MaxAd ad) {
                print("splash onAdLoaded " + describe(ad));
            }

            public void onAdLoadFailed(String adId, int code, String msg) {
                print("splash onAdLoadFailed adId=" + adId + " code=" + code + " msg=" + msg);
            }

            public void onAdDisplayed(MaxAd ad) {
                print("splash onAdDisplayed " + describe(ad));
            }

            public void onAdDisplayFailed(MaxAd ad, int code, String msg) {
                print("splash onAdDisplayFailed code=" + code + " msg=" + msg);
            }

            public void onAdClicked(MaxAd ad) {
                print("splash onAdClicked " + describe(ad));
            }

            public void onAdHidden(MaxAd ad) {
                print("splash onAdHidden " + describe(ad));
            }
        });
        manager.setRevenueListener(ad -> print("splash onAdRevenuePaid revenue=" + ad.getRevenue()));
        manager.setAdReviewListener((creativeId, ad) -> print("splash creativeId=" + creativeId));
        AppLovinSdkManager.getInstance().initSDK(activity, "", null);
        manager.initSplash(activity);
        // setRequestOutTime takes seconds, so the millisecond property is divided with integer
        // division: 3000 gives 3, and 2500 gives 2.
        manager.setRequestOutTime(Integer.parseInt(System.getProperty("timesOut", "3000")) / 1000);
        print("loadSplash = " + manager.loadSplash(pid));
        idle(LOAD);
        print("showSplash");
        manager.showSplash();
        idle(Duration.ofSeconds(2));
        print("hot splash: initSplash, loadHotSplash");
        // initSplash is called again before the hot splash is loaded.
        manager.initSplash(activity);
        manager.loadHotSplash(pid);
        idle(LOAD);
        print("showHotSplash = " + manager.showHotSplash());
        idle(Duration.ofMillis(250));
        touchScreen();
        idle(LOAD);
        print("hot splash ready again = " + manager.showHotSplash());
        idle(Duration.ofSeconds(2));
    }

    private static String describe(MaxAd ad) {
        return ad == null ? "ad=null" : "network=" + ad.getNetworkName() + " placement=" + ad.getNetworkPlacement();
    }

    /** The user touches the middle of the screen. */
    private void touchScreen() {
        View content = activity.findViewById(android.R.id.content);
        long now = SystemClock.uptimeMillis();
        // Uses half the content view's width and height; the down and up events share one
        // timestamp, which makes a tap.
        float x = content.getWidth() / 2f, y = content.getHeight() / 2f;
        print("the user touches the screen");
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Values of an optional minus followed by digits are stored as int, and the rest as boolean
     * via parseBoolean. So "a=5;b=true;c=yes" stores 5, true and false. A digit string beyond the
     * int range throws NumberFormatException.
     */
    private void storePrefs(String pairs) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(PrefsHelper.FILE_NAME, Context.MODE_PRIVATE).edit();
        for (String pair : pairs.split(";")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                if (value.matches("-?\\d+")) {
                    editor.putInt(key, Integer.parseInt(value));
                } else {
                    editor.putBoolean(key, Boolean.parseBoolean(value));
                }
            }
        }
        // commit writes synchronously, so the values are in place before run goes on.
        editor.commit();
    }

    private void idle(Duration duration) {
        // Runs every main-looper task that falls due within the duration; nothing runs between
        // calls.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void print(String line) {
        System.out.println(">> " + line);
    }

    private final AdPlatListener listener = new AdPlatListener() {
        public void onRequestSuccess(JaltaVikAdapterBase adapter, double price) {
            loaded = true;
            print(name(adapter) + " onRequestSuccess price=" + price + " creativeId=" + adapter.getCreativeId());
        }

        public void onRequestFail(JaltaVikAdapterBase adapter, String msg) {
            // Any other failure clears timedOut, so only the latest failure counts.
            timedOut = "request time out".equals(msg);
            print(name(adapter) + " onRequestFail msg=" + msg);
        }

        public void onBidPrice(JaltaVikAdapterBase adapter, double price) {
            print(name(adapter) + " onBidPrice price=" + price);
        }

        public void onShow(JaltaVikAdapterBase adapter) {
            // onShow and onVideoStarted both mark the ad as shown.
            shown = true;
            print(name(adapter) + " onShow");
        }

        public void onShowFail(JaltaVikAdapterBase adapter, int code, String msg) {
            print(name(adapter) + " onShowFail code=" + code + " msg=" + msg);
        }

        public void onClick(JaltaVikAdapterBase adapter) {
            print(name(adapter) + " onClick");
        }

        public void onClose(JaltaVikAdapterBase adapter) {
            print(name(adapter) + " onClose");
        }

        public void onVideoStarted(JaltaVikAdapterBase adapter) {
            shown = true;
            print(name(adapter) + " onVideoStarted");
        }

        public void onVideoCompleted(JaltaVikAdapterBase adapter) {
            print(name(adapter) + " onVideoCompleted");
        }

        public void onVideoRewarded(JaltaVikAdapterBase adapter, String reward) {
            print(name(adapter) + " onVideoRewarded reward=\"" + reward + "\"");
        }
    };

    private static String name(JaltaVikAdapterBase adapter) {
        return adapter.getClass().getSimpleName();
    }
}
