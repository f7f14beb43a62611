package com.jaltavik.adapters;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

import config.AdzConfig;
import utils.BiddingPidManager;

/**
 * The pid a MAX ad's revenue is reported under.
 */
public class ReportPidHelper {
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private ReportPidHelper() {
    }

    /**
     * AppLovin's own demand and its exchange report under the ad's unit id; any other network
     * under its child placement as BiddingPidManager maps it. The pid is the same for bidding and
     * waterfall, so isBidding does not change it.
     */
    public static String getReportPid(MaxAd ad, AdzConfig adzConfig, boolean isBidding) {
        String networkName = ad.getNetworkName() == null ? "" : ad.getNetworkName();
        if (TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
            return ad.getAdUnitId();
        }
        return BiddingPidManager.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, ad.getAdUnitId());
    }
}
