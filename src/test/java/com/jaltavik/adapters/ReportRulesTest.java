/*
 * Checks what MAX-based adapters write to the AdReport log according to the network that served
 * the ad. load sets standin.network, clears earlier logs and events, gives net1 one child
 * placement for Facebook and requires the request to succeed. extra renders
 * getExtraReportParameter through a TreeMap so its key order is stable. showAndReport loads and
 * shows a bidding interstitial, optionally with a price filter on the zone.
 */
package com.jaltavik.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import config.AdPlatConfig;
import config.AdzConfig;
import gson.config.bean.local.VirIds;

/**
 * The rules the MAX adapters' price and revenue reports rest on.
 */
public class ReportRulesTest extends AdapterHarness {

    @Test
    public void facebookFillBelowTheFloorIsRaisedToTheFloor() throws Exception {
        System.setProperty("standin.network", "Facebook");
        request(create(MaxC2SInterstitialAdapter.class, 859, "floor1", true));
        assertEquals(Arrays.asList("success 1.0"), events);
        // Facebook's revenue of 0.002 is under the config price 1.0, so success reports 1.0, while
        // filledValue still logs the child pid and the revenue of 0.002.
        assertTrue(lines("filledValue").get(0).contains("network=Facebook pid=floor1-Facebook revenue=0.002"));
    }

    @Test
    public void servingNetworkSetsTheReportParameters() throws Exception {
        // AppLovin itself adds no parameters. The exchange adds isSubPlat=3 with the parent plat
        // and maps 859 to 871 here and 760 to 805 in the next line.
        assertEquals("{}", extra(load(MaxC2SInterstitialAdapter.class, 859, true, "AppLovin")));
        assertEquals("{isSubPlat=3, pPlatId=859, platformId=871}", extra(load(MaxC2SInterstitialAdapter.class, 859, true, "APPLOVIN_EXCHANGE")));
        assertEquals("{isSubPlat=3, pPlatId=760, platformId=805}", extra(load(AppLovinInterstitialAdapter.class, 760, false, "APPLOVIN_EXCHANGE")));
        assertTrue(lines("request plat=760").get(0).contains("platformId=805"));
        JaltaVikAdapterBase adapter = load(MaxC2SInterstitialAdapter.class, 859, true, "Facebook");
        // Facebook adds the child placement's ids from the VirIds entry, 737 and 37, and its pid
        // net1-Facebook.
        assertEquals("{adIdVals=net1-Facebook, adzPlat=37, isSubPlat=3, pPlatId=859, platformId=737}", extra(adapter));
        adapter.startShow();
        idle(500);
        assertEquals(1, lines("childPrice pid=net1-Facebook").size());
        assertTrue(lines("unionAdvPrice").isEmpty()); // canReportData is off for another network
    }

    @Test
    public void theNextLoadDropsTheExchangesParameters() throws Exception {
        // For each type, a later load served by AppLovin must empty the parameters that the
        // exchange load set on the same adapter.
        for (Class<? extends JaltaVikAdapterBase> type : Arrays.asList(AppLovinMaxBanner.class, MaxC2SNativeBannerAdapter.class, MaxSplashAdapter.class)) {
            JaltaVikAdapterBase adapter = load(type, 859, true, "APPLOVIN_EXCHANGE");
            assertTrue(extra(adapter).contains("isSubPlat=3"));
            System.setProperty("standin.network", "AppLovin");
            request(adapter);
            assertEquals("{}", extra(adapter));
        }
    }

    @Test
    public void revenueIsReportedInMicrosUnlessAboveTheServingPlatsFilter() throws Exception {
        System.setProperty("standin.revenue", "0.0025");
        // 0.0025 revenue gives price=2500, that is 0.0025 × 1,000,000, and maxAppPurchase is
        // logged with purchase=true.
        assertEquals(Arrays.asList("advPrice plat=859 adz=ZONE price=2500 type=1 creativeId=rev1-crid"), showAndReport(null));
        assertTrue(lines("maxAppPurchase").get(0).endsWith("purchase=true"));
        // Clears the first run's lines so the second run's lines are read alone.
        ShadowLog.clear();
        assertTrue(showAndReport(0.002).isEmpty()); // keyed by AppLovin's plat id, not 859
        assertTrue(lines("maxAppPurchase").get(0).endsWith("purchase=false"));
    }

    /** Loads net1 from the given network, with one child placement configured for Facebook. */
    private JaltaVikAdapterBase load(Class<? extends JaltaVikAdapterBase> type, int platId, boolean bidding, String network) throws Exception {
        System.setProperty("standin.network", network);
        ShadowLog.clear();
        events.clear();
        AdPlatConfig plat = plat(platId, "net1", bidding);
        // The Facebook child placement: plat 737, adzPlat 37 and pid net1-Facebook, matching what
        // the Facebook case expects in extra.
        plat.admobPlatVirIds = Collections.singletonList(new VirIds(737, 37, "net1-Facebook", 1));
        JaltaVikAdapterBase adapter = create(type, plat, adz("ZONE", plat));
        request(adapter);
        assertTrue(events.toString(), events.toString().startsWith("[success"));
        return adapter;
    }

    private static String extra(JaltaVikAdapterBase adapter) {
        // A TreeMap sorts the keys, so the expected strings can be written in alphabetical order.
        return new TreeMap<>(adapter.getExtraReportParameter()).toString();
    }

    /** Loads and shows a MAX bidding interstitial; the advPrice lines its revenue writes. */
    private List<String> showAndReport(Double appLovinLimit) throws Exception {
        AdPlatConfig plat = plat(859, "rev1", true);
        AdzConfig adz = adz("ZONE", plat);
        if (appLovinLimit != null) {
            // The filter is keyed by plat id as a string; a revenue above the limit counts as not
            // reportable.
            adz.priceFilterMap.put("760", appLovinLimit);
        }
        JaltaVikAdapterBase adapter = create(MaxC2SInterstitialAdapter.class, plat, adz);
        request(adapter);
        adapter.startShow();
        // 2.5 s lets the show, the revenue callback and the report lines all run.
        idle(2500);
        return lines("advPrice");
    }

    private static List<String> lines(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : reports()) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }
}
