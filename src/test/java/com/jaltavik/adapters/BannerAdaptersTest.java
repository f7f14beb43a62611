/*
 * Drives each banner adapter the way the core would: request or bid, a win announced through
 * receiveBidResult where it bids, then startShow. It checks the ordered listener events and that
 * the view landed in the container. Some tests call startRequest twice by hand to show the first
 * call returning false while the SDK starts. Revenue cases set standin.revenue first so the
 * reported price can be checked.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import config.AdPlatConfig;

/**
 * Each banner loads from the ids it is given, shows inside the container and reports.
 */
public class BannerAdaptersTest extends AdapterHarness {

    /**
     * Half a second of looper time lets the show attach its view, and exactly one child means the
     * banner was attached once.
     */
    private void showInContainer(JaltaVikAdapterBase adapter) {
        adapter.startShow();
        idle(500);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void admobBannerStartsTheSdkThenLoadsAndShowsInTheContainer() throws Exception {
        AdmobBannerAdapter adapter = create(AdmobBannerAdapter.class, 807, "pub-1,unitA", false);
        // False because this call only starts the SDK; the retry after 200 ms performs the load.
        assertFalse(adapter.startRequest());
        idle(200);
        assertTrue(adapter.startRequest());
        idle(3000);
        assertEquals(Arrays.asList("success 1.0"), events);
        showInContainer(adapter);
        assertEquals(Arrays.asList("success 1.0", "show"), events);
    }

    @Test
    public void admobCollapseBannerReportsItsPaidPriceAndCollapsesOnATouchWithoutClose() throws Exception {
        // A revenue of 0.00125 is reported as price=1250, that is 0.00125 × 1,000,000.
        System.setProperty("standin.revenue", "0.00125");
        AdPlatConfig plat = plat(325, "collapse1", false);
        // The zone code INTERSTITAL5 appears verbatim in the expected advPrice line.
        AdmobCollapseBannerAdapter adapter = create(AdmobCollapseBannerAdapter.class, plat, adz("INTERSTITAL5", plat));
        assertTrue(request(adapter));
        adapter.startShow();
        idle(500);
        assertEquals(Arrays.asList("success 1.0", "show"), events);
        assertTrue(reports().contains("advPrice plat=325 adz=INTERSTITAL5 price=1250 type=1 creativeId="));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // After the show the content frame holds three children: the container plus two views the
        // collapsible banner added.
        assertEquals(3, content.getChildCount());
        long now = SystemClock.uptimeMillis();
        // A touch at the centre of the content removes the two added views, leaves only the
        // container and adds no click or close event.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, content.getWidth() / 2f, content.getHeight() / 2f, 0));
        idle(500);
        assertEquals(1, content.getChildCount());
        assertEquals(container, content.getChildAt(0));
        assertEquals(Arrays.asList("success 1.0", "show"), events);
    }

    @Test
    public void amazonBannerBidsThenFetchesAndShowsInTheContainer() throws Exception {
        AmazonC2SBannerAdapter adapter = create(AmazonC2SBannerAdapter.class, 872, "amzkey,slot1", true);
        // The bid arrives as "bid 1.5". receiveBidResult(true, …) then marks it won at the SDK's
        // own price before the load.
        assertTrue(bid(adapter) != null);
        assertEquals(Arrays.asList("bid 1.5"), events);
        adapter.receiveBidResult(true, adapter.getSDKPrice(), "other", Collections.emptyMap());
        assertTrue(request(adapter));
        showInContainer(adapter);
        assertEquals(Arrays.asList("bid 1.5", "success 1.0", "show"), events);
    }

    @Test
    public void maxBiddingBannerStartsTheSdkThenLoadsAtTheAdsRevenue() throws Exception {
        // For a bidding MAX banner the success price is the revenue, 0.004, rather than the config
        // price 1.0.
        System.setProperty("standin.revenue", "0.004");
        AppLovinMaxBanner adapter = create(AppLovinMaxBanner.class, 859, "unit1", true);
        assertFalse(adapter.startRequest());
        idle(200);
        assertTrue(adapter.startRequest());
        idle(3000);
        assertEquals(Arrays.asList("success 0.004"), events);
        showInContainer(adapter);
        assertEquals(Arrays.asList("success 0.004", "show"), events);
    }

    @Test
    public void bidMachineBannerBidsThenLoadsTheWonRequestAndShows() throws Exception {
        BidMachineBannerC2SAdapter adapter = create(BidMachineBannerC2SAdapter.class, 870, "source1", true);
        assertTrue(bid(adapter) != null);
        adapter.receiveBidResult(true, adapter.getSDKPrice(), "other", Collections.emptyMap());
        assertTrue(request(adapter));
        showInContainer(adapter);
        assertEquals(Arrays.asList("bid 1.5", "success 1.0", "show"), events);
    }

    @Test
    public void maxNativeBannerRendersTheAdIntoTheContainer() throws Exception {
        // The native banner succeeds at 0.002 with no revenue property set.
        MaxC2SNativeBannerAdapter adapter = create(MaxC2SNativeBannerAdapter.class, 145, "native1", true);
        assertTrue(request(adapter));
        assertEquals(Arrays.asList("success 0.002"), events);
        adapter.startShow();
        idle(500);
        ArrayList<View> found = new ArrayList<>();
        container.findViewsWithText(found, "Title of native1", View.FIND_VIEWS_WITH_TEXT);
        container.findViewsWithText(found, "Open AppLovin", View.FIND_VIEWS_WITH_TEXT);
        // Both texts must be found in the container, one view each, which shows the ad was
        // rendered into it.
        assertEquals(2, found.size());
        assertEquals(Arrays.asList("success 0.002", "show"), events);
    }

    @Test
    public void unityBannerStartsTheSdkThenLoadsAndShows() throws Exception {
        // Two comma-separated ids are given; the request still goes through the SDK-start retry
        // inside request.
        UnityBannerAdapter adapter = create(UnityBannerAdapter.class, 642, "game1,banner1", false);
        assertTrue(request(adapter));
        showInContainer(adapter);
        assertEquals(Arrays.asList("success 1.0", "show"), events);
    }

    @Test
    public void vungleBannerStartsTheSdkThenLoadsAndShows() throws Exception {
        VungleBannerAdapter adapter = create(VungleBannerAdapter.class, 111, "app1,place1", false);
        assertTrue(request(adapter));
        showInContainer(adapter);
        assertEquals(Arrays.asList("success 1.0", "show"), events);
    }
}
