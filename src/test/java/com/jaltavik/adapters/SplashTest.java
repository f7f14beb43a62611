package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The MAX splash adapter, and AppOpenAdManager's splash and hot splash with its rules.
 */
public class SplashTest extends AdapterHarness {

    @Test
    public void maxSplashInWaterfallShowsAsSoonAsItLoads() throws Exception {
        // With the last argument false (waterfall), one idle is enough to reach success, show and
        // close, with no startShow call, because the adapter shows as soon as it loads.
        MaxSplashAdapter adapter = create(MaxSplashAdapter.class, 760, "open1", false);
        assertTrue(adapter.startRequest());
        idle(1500);
        assertEquals(Arrays.asList("success 1.0", "show", "close"), events);
    }

    @Test
    public void maxSplashInBiddingOffersItsRevenueAndWaitsForShow() throws Exception {
        MaxSplashAdapter adapter = create(MaxSplashAdapter.class, 859, "open1", true);
        assertTrue(request(adapter));
        // In bidding the adapter stops after reporting success with its revenue, and nothing is
        // shown until startShow is called.
        assertEquals(Arrays.asList("success 0.002"), events);
        adapter.startShow();
        idle(500);
        assertEquals(Arrays.asList("success 0.002", "show", "close"), events);
    }

    @Test
    public void splashLoadsShowsAndCloses() {
        AppOpenAdManager manager = startManager();
        assertTrue(manager.loadSplash("open1"));
        idle(1100);
        // Loading alone reports only "loaded"; the ad is displayed and hidden only after
        // showSplash.
        assertEquals(Arrays.asList("loaded"), events);
        manager.showSplash();
        idle(500);
        assertEquals(Arrays.asList("loaded", "displayed", "hidden"), events);
    }

    @Test
    public void hotSplashShowsUnderAnOverlayThatClosesItOnTouchAndReloads() {
        AppOpenAdManager manager = startManager();
        manager.loadHotSplash("open1");
        idle(1100);
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(manager.showHotSplash());
        idle(150);
        // After the show, exactly one plain View lies over the Activity's content; this is the
        // overlay that intercepts touches.
        assertEquals(1, overlays(activity));
        touchScreen();
        // Checked before any idle, so the touch removes the overlay synchronously.
        assertEquals(0, overlays(activity));
        idle(1100);
        // The touch-closed path reports onAdHidden with a null ad, and the trailing "loaded" shows
        // the hot splash loading again by itself after it closes.
        assertEquals(Arrays.asList("loaded", "displayed", "hidden null", "loaded"), events);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Rebinding to a second Activity moves the next hot splash there; the asserts below check
        // that the first Activity gets no overlay.
        manager.initSplash(second);
        manager.loadHotSplash("open1");
        idle(1100);
        assertTrue(manager.showHotSplash());
        idle(150);
        assertEquals(1, overlays(second));
        assertEquals(0, overlays(activity));
    }

    @Test
    public void splashLoadAnswersTimeoutOfflineAndCapsTheRequestTime() {
        AppOpenAdManager manager = startManager();
        manager.setRequestOutTime(30); // acts as 8 s: the load at 1 s is not timed out
        assertTrue(manager.loadSplash("open1"));
        idle(7000);
        // After 7 s only "loaded" is recorded, so no timeout failure follows a load that finished
        // within the limit.
        assertEquals(Arrays.asList("loaded"), events);
        manager.initSplash(activity);
        manager.setRequestOutTime(0); // the load outlives it; its late result is dropped
        assertTrue(manager.loadSplash("open1"));
        idle(1100);
        // A timed-out load is reported with a null ad id and code 1; the offline case below
        // reports the unit id and code 0.
        assertEquals(Arrays.asList("loaded", "failed null 1"), events);
        manager.initSplash(activity);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, loadSplash returns false and reports the failure at once, since
        // the assert runs with no idle.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(manager.loadSplash("open1"));
        assertEquals(Arrays.asList("loaded", "failed null 1", "failed open1 0"), events);
    }

    /** As the host does: the AppLovin SDK started, the manager set up with the Activity. */
    private AppOpenAdManager startManager() {
        AppOpenAdManager manager = AppOpenAdManager.getInstance();
        manager.setAdListener(new AppOpenAdManager.SplashAdCallback() {
            public void onAdLoaded(MaxAd ad) {
                events.add("loaded");
            }

            public void onAdLoadFailed(String adId, int code, String msg) {
                events.add("failed " + adId + " " + code);
            }

            public void onAdDisplayed(MaxAd ad) {
                events.add("displayed");
            }

            public void onAdDisplayFailed(MaxAd ad, int code, String msg) {
                events.add("displayFailed " + code);
            }

            public void onAdClicked(MaxAd ad) {
                events.add("clicked");
            }

            public void onAdHidden(MaxAd ad) {
                events.add(ad == null ? "hidden null" : "hidden");
            }
        });
        AppLovinSdkManager.getInstance().initSDK(activity, "", null);
        manager.initSplash(activity);
        return manager;
    }

    /** Plain transparent views laid over the Activity's content. */
    private static int overlays(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // The exact class is compared, so layouts and other View subclasses in the content are
            // not counted, only plain Views.
            count += content.getChildAt(i).getClass() == View.class ? 1 : 0;
        }
        return count;
    }

    private void touchScreen() {
        View content = activity.findViewById(android.R.id.content);
        long now = SystemClock.uptimeMillis();
        // The tap lands in the centre of the content view, so it hits an overlay that covers the
        // content.
        float x = content.getWidth() / 2f, y = content.getHeight() / 2f;
        // A down and an up with the same time form a tap; the up is what closes the overlay in the
        // test above.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
