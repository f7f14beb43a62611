/*
 * Runs each interstitial and rewarded adapter through load, show and close, and compares the
 * ordered listener events and report lines. For bidding MAX and Helium, timeOutAndPark first lets
 * a request time out at 800 ms while its load keeps running. The test then expects that load in
 * MaxAdCacheManager or HeliumAdsCache under a key built from an ad id, the plat id, the zone code
 * and 0. A new adapter for the same config must take it, and count checks that only one
 * unionBidRequest line was written. Negative tests cover unusable ids, a finishing Activity,
 * failed SDK starts and no fill.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import bid.BidRequest;
import bid.BidServer;
import config.AdPlatConfig;
import config.AdzConfig;

/**
 * Each interstitial or rewarded adapter loads, shows over the Activity, reports and
 * closes; the bidding ones whose load outlives its request park it for the next request.
 */
public class FullScreenAdaptersTest extends AdapterHarness {
    /**
     * Expected sequence of a rewarded-style show at config price 1.0: start, completion and reward
     * all come before close.
     */
    private static final List<String> VIDEO = Arrays.asList("success 1.0", "videoStarted", "videoCompleted", "rewarded", "close");

    /**
     * 1500 ms lets the show and the close callbacks both arrive.
     */
    private void showFor(JaltaVikAdapterBase adapter) {
        adapter.startShow();
        idle(1500);
    }

    /**
     * Counts report lines by prefix, so a test can tell how many bid requests were made in total.
     */
    private long count(String prefix) {
        return reports().stream().filter(line -> line.startsWith(prefix)).count();
    }

    /** A bidding request that times out (800 ms) while its load runs on; the load is parked. */
    private <T extends JaltaVikAdapterBase> T timeOutAndPark(Class<T> type, AdPlatConfig plat, AdzConfig adz) throws Exception {
        // 800 ms is shorter than the 3000 ms idled, so the listener hears the time-out while the
        // load goes on. The callers expect that load in the cache after finish().
        plat.timesOut = 800;
        T first = create(type, plat, adz);
        assertTrue(first.startRequest());
        idle(3000);
        assertEquals(Arrays.asList("fail request time out"), events);
        first.finish();
        return first;
    }

    @Test
    public void maxInterstitialLoadsShowsPaysAndCloses() throws Exception {
        // With standin.click set, a click is expected between show and close.
        System.setProperty("standin.click", "true");
        AppLovinInterstitialAdapter adapter = create(AppLovinInterstitialAdapter.class, 760, "inter1", false);
        assertTrue(request(adapter));
        showFor(adapter);
        assertEquals(Arrays.asList("success 1.0", "show", "click", "close"), events);
        // price=2000 is a revenue of 0.002 in micros, that is 0.002 × 1,000,000.
        assertTrue(reports().contains("advPrice plat=760 adz=ZONE price=2000 type=1 creativeId=inter1-crid"));
    }

    @Test
    public void maxC2SInterstitialReusesTheParkedLoadForTheNextRequest() throws Exception {
        AdPlatConfig plat = plat(859, "inter1", true);
        AdzConfig adz = adz("ZONE", plat);
        timeOutAndPark(MaxC2SInterstitialAdapter.class, plat, adz);
        // Key inter1_859_ZONE_0 is the ad id, the plat id, the zone code and 0. The parked entry
        // must report isLoadAds.
        assertTrue(MaxAdCacheManager.getMaxAds("inter1_859_ZONE_0").isLoadAds());
        MaxC2SInterstitialAdapter next = create(MaxC2SInterstitialAdapter.class, plat, adz);
        assertTrue(request(next));
        // Reusing the parked load removes it, so the same key now returns null.
        assertNull(MaxAdCacheManager.getMaxAds("inter1_859_ZONE_0"));
        showFor(next);
        assertEquals(Arrays.asList("fail request time out", "success 0.002", "show", "close"), events);
        // One unionBidRequest across both adapters shows the second request took the parked load
        // instead of bidding again.
        assertEquals(1, count("unionBidRequest plat=859"));
    }

    @Test
    public void facebookInterstitialBidsThroughTheServerAndLoadsThePayload() throws Exception {
        // Facebook bids through BidServer: the token from preLoadBid is exchanged for a result,
        // which is passed to onBidResult before the win is announced.
        FacebookInterstitialAdapter adapter = create(FacebookInterstitialAdapter.class, 737, "123_456,x", true);
        BidRequest request = bid(adapter);
        assertNotNull(request.getToken());
        adapter.onBidResult(BidServer.bid(request));
        adapter.receiveBidResult(true, adapter.getSDKPrice(), "other", Collections.emptyMap());
        assertTrue(request(adapter));
        showFor(adapter);
        assertEquals(Arrays.asList("bid 1.5", "success 1.0", "show", "close"), events);
    }

    @Test
    public void heliumInterstitialReusesTheParkedLoadThroughHeliumAdsCache() throws Exception {
        AdPlatConfig plat = plat(128, "app,sig,place", true);
        AdzConfig adz = adz("ZONE", plat);
        timeOutAndPark(HeliumInterstitialAdapter.class, plat, adz);
        // Helium's key starts with the third id, place, rather than the whole id string.
        assertTrue(HeliumAdsCache.getHeliumAds("place_128_ZONE_0").isLoadAds());
        HeliumInterstitialAdapter next = create(HeliumInterstitialAdapter.class, plat, adz);
        assertTrue(request(next));
        // The creative id comes from the parked load, and "place-auction1" is derived from the
        // placement id.
        assertEquals("place-auction1", next.getCreativeId());
        showFor(next);
        assertEquals(Arrays.asList("fail request time out", "success 1.5", "show", "close"), events);
        assertEquals(1, count("unionBidRequest plat=128"));
    }

    @Test
    public void unityInterstitialLoadsShowsAndCloses() throws Exception {
        UnityInterstitialAdapter adapter = create(UnityInterstitialAdapter.class, 642, "game1,inter1", false);
        assertTrue(request(adapter));
        showFor(adapter);
        assertEquals(Arrays.asList("success 1.0", "show", "close"), events);
    }

    @Test
    public void mintegralInterstitialVideoLoadsTheThirdIdAndRewardsAfterShow() throws Exception {
        MintegralInterstitialVideo adapter = create(MintegralInterstitialVideo.class, 241, "app,key,unit", false);
        assertTrue(request(adapter));
        showFor(adapter);
        assertEquals(VIDEO, events);
    }

    @Test
    public void bidMachineRewardedBidsLoadsAndRewards() throws Exception {
        BidMachineRewardedC2SAdapter adapter = create(BidMachineRewardedC2SAdapter.class, 870, "source1", true);
        assertNotNull(bid(adapter));
        adapter.receiveBidResult(true, adapter.getSDKPrice(), "other", Collections.emptyMap());
        assertTrue(request(adapter));
        showFor(adapter);
        assertEquals("bid 1.5", events.get(0));
        assertEquals(VIDEO, events.subList(1, events.size()));
    }

    @Test
    public void maxRewardedReusesTheParkedLoadAndRewards() throws Exception {
        AdPlatConfig plat = plat(859, "reward1", true);
        AdzConfig adz = adz("ZONE", plat);
        timeOutAndPark(MaxRewardedC2SAdapter.class, plat, adz);
        MaxRewardedC2SAdapter next = create(MaxRewardedC2SAdapter.class, plat, adz);
        assertTrue(request(next));
        assertNull(MaxAdCacheManager.getMaxAds("reward1"));
        showFor(next);
        assertEquals(Arrays.asList("fail request time out", "success 0.002", "videoStarted", "videoCompleted", "rewarded", "close"), events);
        assertEquals(1, count("unionBidRequest plat=859"));
    }

    @Test
    public void mintegralRewardedLoadsTheThirdIdAndRewards() throws Exception {
        MintegralRewardAdapter adapter = create(MintegralRewardAdapter.class, 661, "app,key,unit", false);
        assertTrue(request(adapter));
        showFor(adapter);
        assertEquals(VIDEO, events);
    }

    @Test
    public void requestsWithIdsTheAdapterCannotUseOrAFinishingActivityLoadNothing() throws Exception {
        // Each config lacks an id the adapter needs: one id where two are used, an empty third id,
        // an empty middle id, an empty first id. startRequest refuses all of them.
        assertFalse(create(UnityInterstitialAdapter.class, 642, "game1", false).startRequest());
        assertFalse(create(MintegralRewardAdapter.class, 661, "app,key,", false).startRequest());
        assertFalse(create(HeliumInterstitialAdapter.class, 128, "app,,place", true).startRequest());
        assertFalse(create(AppLovinInterstitialAdapter.class, 760, ",inter1", false).startRequest());
        // Once the Activity is finishing, even a complete id set is refused.
        activity.finish();
        assertFalse(create(MintegralInterstitialVideo.class, 241, "app,key,unit", false).startRequest());
        // 12 s covers the time-outs used elsewhere, so empty events and reports mean nothing was
        // scheduled by the refused requests.
        idle(12000);
        assertEquals(Collections.emptyList(), events);
        assertEquals(Collections.emptyList(), reports());
    }

    @Test
    public void aFailedSdkStartFailsTheRequestAtOnce() throws Exception {
        // An empty first id is accepted by startRequest here, but the SDK start fails and the
        // request then fails with "init fail".
        assertTrue(create(UnityInterstitialAdapter.class, 642, ",inter1", false).startRequest());
        assertTrue(create(MintegralInterstitialVideo.class, 241, ",key,unit", false).startRequest());
        assertTrue(create(MintegralRewardAdapter.class, 661, ",key,unit", false).startRequest());
        // Starting Helium with "app," leaves the second id empty, so the later Helium request
        // fails the same way, giving four failures in all.
        new AdsSdkPlatformRegistrar().initAdsSdk(RuntimeEnvironment.getApplication(), "app,");
        assertTrue(create(HeliumInterstitialAdapter.class, 128, "app,sig,place", true).startRequest());
        idle(500);
        assertEquals(4, events.stream().filter(event -> event.startsWith("fail init fail")).count());
    }

    @Test
    public void noFillReachesTheListenerAsAFailure() throws Exception {
        // With standin.fill false each SDK reports no fill in its own wording, and the Helium
        // message names the third id, place.
        System.setProperty("standin.fill", "false");
        request(create(VungleBannerAdapter.class, 111, "app1,place1", false));
        request(create(AppLovinInterstitialAdapter.class, 760, "inter1", false));
        request(create(HeliumInterstitialAdapter.class, 128, "app,sig,place", true));
        idle(12000);
        assertEquals(Arrays.asList("fail No fill for placement place1", "fail No fill", "fail No fill for placement place"), events);
        // No banner view may be left in the container after a no-fill.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void parkedMaxInterstitialServesOnlyItsZoneAndBlocksRequestsWhileLoading() throws Exception {
        AdPlatConfig plat = plat(859, "inter1", true);
        // 800 ms time-out: after 900 ms the first request has failed, but its load is still
        // running.
        plat.timesOut = 800;
        AdzConfig zone = adz("ZONE", plat);
        assertTrue(create(MaxC2SInterstitialAdapter.class, plat, zone).startRequest());
        idle(900);
        // A second request for the same zone is refused while that load is in flight.
        assertFalse(create(MaxC2SInterstitialAdapter.class, plat, zone).startRequest());
        idle(2000);
        AdPlatConfig other = plat(859, "inter1", true);
        // A different zone with the same ad id does not take ZONE's load. It bids itself, hence
        // two unionBidRequest lines, and ZONE's entry stays parked.
        assertTrue(request(create(MaxC2SInterstitialAdapter.class, other, adz("OTHER", other))));
        assertEquals(Arrays.asList("fail request time out", "success 0.002"), events);
        assertEquals(2, count("unionBidRequest plat=859"));
        assertTrue(MaxAdCacheManager.getMaxAds("inter1_859_ZONE_0").isLoadAds());
    }
}
