/*
 * Adapts an AppLovin MAX app-open ad to the splash flow, in either waterfall or bidding mode as
 * isBidding() reports. startRequestAd takes the first adIdVals value as the ad unit, clears
 * leftovers from the last request and builds a new MaxAppOpenAd through loadAd. On load, the
 * winning network is mapped to a child placement and virtual ids, and its revenue is kept as ecpm.
 * Bidding mode then fills report parameters and reports the price, while waterfall mode reports
 * success and shows at once. Paid revenue is reported separately, with the creative id read two
 * seconds later.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import bidding.BiddingPriceManager;
import common.DataUtils;
import config.AdPlatConfig;
import config.AdVirIds;
import config.AdzConfig;
import gson.config.bean.local.VirIds;
import listeners.AdPlatListener;
import utils.AdLog;
import utils.AdsConfigUtil;
import utils.BiddingPidManager;
import utils.RevenueReporter;

import java.util.HashMap;
import java.util.List;

public class MaxSplashAdapter extends SplashAdapter {
    public static final int JALTAVIK_ID = 760;
    public static final int JALTAVIK_C2S_ID = 859;

    /**
     * MAX network names for AppLovin's own demand; any other network name is treated as a child
     * platform.
     */
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private String mPid;
    private MaxAppOpenAd mMaxAppOpenAd;
    private static final String TAG = "------Max Splash ";
    /**
     * Revenue of the loaded ad, reset to 0 by loadAd.
     */
    private double ecpm = 0;
    /**
     * Child placement resolved in onAdLoaded; startShowAd saves the bidding price under it.
     */
    private String childPlacementId;
    private AdVirIds mVirIds = null;
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Non-positive revenue is reported as 0.
        if (ecpm > 0) {
            return ecpm;
        }
        return 0;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Ready state comes from the SDK; before the first load it is false.
        if (mMaxAppOpenAd != null) {
            return mMaxAppOpenAd.isReady();
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }


    public void reportChildBidRequest() {
        // Only entries with bidding equal to 1 are reported, with mediation type 3 and this
        // adapter's platId as parent.
        List<VirIds> virIdsList = jaltaVikConfig.admobPlatVirIds;
        if (virIdsList != null && !virIdsList.isEmpty()) {
            for (VirIds virIds : virIdsList) {
                int bidding = virIds.getBidding();
                if (bidding != 1) {
                    continue;
                }
                int childPlatId = virIds.getPlatformId();
                int adzPlat = virIds.getAdzPlat();
                String virId = virIds.getVirId();
                reportBidPriceRequest(childPlatId, adzPlat, virId, 3, jaltaVikConfig.platId);
            }
        }
    }

    private void loadAd() {
        // Each load uses a new MaxAppOpenAd with all three listeners, and ecpm starts at 0 so a
        // failed load never carries an old price.
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        // The creative id arrives through this callback and is stored for the revenue report.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        mMaxAppOpenAd.loadAd();
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd maxAd) {
            // Results after a timeout or once the activity is finishing are dropped without any
            // notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdLoaded ");

            // A null network name becomes "" so the switch statements below can run.
            String networkName = "";
            if (maxAd.getNetworkName() != null) {
                networkName = maxAd.getNetworkName();
            }
            log("mSplashLoadName: " + networkName);

            childPlacementId = BiddingPidManager.getInstance().getMaxBiddingReportPid(networkName, maxAd.getNetworkPlacement(), adzConfig, mPid);

            mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

            ecpm = maxAd.getRevenue();
            // In bidding mode the price goes out and showing waits for the caller; in waterfall
            // mode the ad shows as soon as it loads.
            if (isBidding()) {
                setBidPlatformId(networkName);
                notifyPriceSuccess(ecpm);
            } else {
                setWFPlatformId(networkName);
                notifyRequestAdSuccess();

                startShowAd();
            }
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdLoadFailed: errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());

            // Waterfall failures are counted as a request before the failure is reported.
            if (!isBidding()) {
                reportRequestAd();
            }

            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            log("onAdDisplayed: ");

            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            log("onAdLoadFailed: errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());

            // A display failure also sends a close, so the splash flow ends as it would after a
            // normal close.
            notifyShowAdError(error.getCode(), error.getMessage());
            notifyCloseAd();
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            log("onAdHidden: ");

            notifyCloseAd();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            log("onAdClicked: ");

            notifyClickAd();
        }
    };

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid " + ad);
            // Network names equal to either constant count as the primary platform. The price is
            // revenue times 1,000,000, so 0.0025 becomes 2500. It is sent only when the price
            // filter allows it and revenue is positive: to reportAdvPrice for the primary
            // platform, else to BiddingPriceManager under the report pid. The revenue bean is
            // reported either way, carrying canReportPurchase.
            if (ad != null) {
                String adNetworkName = ad.getNetworkName();
                boolean primaryPlatform = false;
                if (TextUtils.equals(adNetworkName, NETWORK_NAME) || TextUtils.equals(adNetworkName, NETWORK_NAME_EXCHANGE)) {
                    primaryPlatform = true;
                }

                boolean canReportPurchase = AdsConfigUtil.canReportPurchase(ad.getRevenue(), AdsConfigUtil.getAdzPlatByName(adNetworkName), adzConfig.priceFilterMap);
                String reportPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                if (canReportPurchase && ad.getRevenue() > 0) {
                    String price = DataUtils.formatPrice(ad.getRevenue() * 1000000);
                    if (primaryPlatform) {
                        reportAdvPrice(price, 1);
                    } else {
                        BiddingPriceManager.getInstance().reportPrice(reportPid, price, mPid);
                    }
                }

                RevenueReporter.AdsRevenueBean adsRevenueBean = new RevenueReporter.AdsRevenueBean(ad.getRevenue(), jaltaVikConfig.platId,
                        adzConfig.adzCode, adNetworkName);
                adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                reportMaxValue(adsRevenueBean, primaryPlatform, reportPid, canReportPurchase);
            }
        }
    };

    /**
     * Posted 2000 ms later on the main thread, so the creative id fields are read then, not when
     * revenue was paid. Child networks take the creative id BiddingPriceManager holds for
     * reportPid; the primary platform uses this adapter's own.
     */
    private void reportMaxValue(RevenueReporter.AdsRevenueBean adsRevenueBean, boolean primaryPlatform, String reportPid, boolean canReportPurchase) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (primaryPlatform) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String childCreativeId = BiddingPriceManager.getInstance().getCreativeId(reportPid);
                    adsRevenueBean.setCreativeId(childCreativeId);
                }
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPurchase);
            }
        }, 2000);
    }

    /**
     * AppLovin itself needs no extra parameters, and the exchange gets its own platform id. Any
     * other network marks data as not reportable. Bidding is then reportable only when matched
     * virtual ids have bidding set to 1, and without virtual ids no parameters are added.
     */
    private void setBidPlatformId(String networkName) {
        // networkName defaults to "" and is never null here, which a String switch requires.
        switch (networkName) {
            case NETWORK_NAME:
                canReportData = true;

                break;
            case NETWORK_NAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }

                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                break;
        }
    }

    /**
     * Only the two AppLovin names report the request and mark data reportable, with the exchange
     * also adding its platform id; other networks are not reported here.
     */
    private void setWFPlatformId(String networkName) {
        switch (networkName) {
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                reportRequest();
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                reportRequestAd();
                reportRequest();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    public MaxSplashAdapter(ViewGroup adsContainer,
                            Context context,
                            AdPlatConfig platConfig,
                            AdzConfig adzConfig,
                            AdPlatListener listener) {
        super(adsContainer, context, platConfig, adzConfig, listener);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        // The context is cast to Activity, so it must be one that is not finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String[] pids = this.jaltaVikConfig.adIdVals.split(",");
        if (pids.length < 1) {
            return false;
        }
        mPid = pids[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Cleared so that a previous ad's creative id and network are not attached to this request.
        setCreativeId("");
        extraReportParameter.clear();
        if (isBidding()) {
            reportChildBidRequest();
        }
        loadAd();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");

        // The price is saved under the child placement before showing; the show itself runs on the
        // UI thread and only when the ad is ready.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });

    }

    private void log(String msg) {
        // The tag sets bidding-mode logs apart from waterfall logs.
        if (isBidding()) {
            AdLog.LogDByDebug(jaltaVikConfig.platId + "------Max C2S Splash " + msg);
        } else {
            AdLog.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
        }

    }
}
