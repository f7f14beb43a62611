package com.jaltavik.adapters;

import com.applovin.mediation.MaxAd;

import config.AdzConfig;
import utils.BiddingPidManager;

/**
 * The pid a MAX ad's revenue is reported under.
 */
public class ReportPidHelper {

    private ReportPidHelper() {
    }

    /**
     * The ad's unit id for AppLovin's own demand and its exchange, else the child placement, as
     * BiddingPidManager maps them. The pid is the same for bidding and waterfall.
     */
    public static String getReportPid(MaxAd ad, AdzConfig adzConfig, boolean isBidding) {
        String networkName = ad.getNetworkName() == null ? "" : ad.getNetworkName();
        return BiddingPidManager.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, ad.getAdUnitId());
    }
}
