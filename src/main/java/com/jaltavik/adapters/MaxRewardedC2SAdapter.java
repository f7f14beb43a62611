/*
 * Rewarded-video adapter for AppLovin MAX in client-side bidding. startRequestAd checks the config
 * and initialises the SDK, then either reuses an ad that an earlier timed-out instance parked in
 * MaxAdCacheManager or loads a new one. A load result goes through notifyAdLoad, which after a
 * delay resolves the child placement, virtual ids, ecpm and report parameters and reports success
 * with the price. requestC2STimeOut parks an ad whose load had started, and the revenue listener
 * reports each paid impression. startShowAd saves the bidding price and shows the ad on the UI
 * thread.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;

public class MaxRewardedC2SAdapter extends AbstractInterstitialAdapter {

    public static final int JALTAVIK_C2S_ID = 859;// 渠道ID
    private MaxRewardedAd rewardedAd;
    /**
     * Set by loadAd; requestC2STimeOut parks an ad only once this is true.
     */
    private boolean isStartLoad;
    private String mPid;
    /**
     * Resolved in notifyAdLoad from the child placement and read by the default branch of
     * setBidPlatformId.
     */
    private config.AdVirIds mVirIds = null;
    /**
     * Reset in loadAd and set from the loaded ad's revenue; isErrorMetaPrice may raise it to
     * floorPrice.
     */
    private double ecpm = 0;

    /**
     * Rebuilt for each request: cleared in startRequestAd and filled by setBidPlatformId.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * True when this instance reuses an ad that another instance parked on timeout.
     */
    private boolean isCacheInstance;//是否是缓存使用的实例
    private String adNetWorkName = "";
    private String childPlacementId;

    public MaxRewardedC2SAdapter(Context ctx, config.AdPlatConfig platConfig, config.AdzConfig adzConfig,
                                 listeners.AdPlatListener listener) {
        super(ctx, platConfig, adzConfig, listener);
    }

    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * Set only by requestC2STimeOut when the creative id was not yet known, so an id generated
     * later still reaches the cache entry.
     */
    private MaxAdReviewListener maxCreativeIdListener;

    /**
     * Returns true only when a cache entry exists for the first pid and has not finished loading;
     * a missing pid or no entry gives false.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] strings = this.jaltaVikConfig.adIdVals.split(",");
        if (strings.length < 1) {
            return false;
        }
        String pid = strings[0];
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        MaxAdCache maxAdCache = MaxAdCacheManager.getMaxAds(pid);
        if (null == maxAdCache) {
            return false;
        } else {
            return !maxAdCache.isLoadAds();
        }
    }

    class RewardedAdListener implements MaxRewardedAdListener {

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("  onAdClicked : ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            log("  onAdDisplayFailed : ");
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log(" onAdDisplayed");
            notifyVideoStarted();
            // Only ads reused from the cache fire this extra event on display.
            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log(" onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            log("onAdLoadFailed: " + maxError.getMessage());
            notifyRequestAdFail(maxError.getMessage());

        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log(" onAdLoaded");
            notifyAdLoad(maxAd);
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            // Completion is not reported here; onUserRewarded reports completion and then the
            // reward.
            log(" onRewardedVideoCompleted");
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            log("onRewardedVideoStarted");
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            log(" onUserRewarded");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    }

    private void loadAd() {
        isStartLoad = true;
        rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
        AmazonBannerManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);

        // Cleared before each load so a price from an earlier load is not reported again.
        ecpm = 0;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                // Passes the id on to the cache entry when this ad was parked on timeout.
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        // The listener field is initialised at construction, so it is non-null here although it is
        // declared further down.
        rewardedAd.setListener(maxRewardedAdListener);

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid ad " + maxAd);
                if (maxAd != null) {
                    double ecpmPrice = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + ecpmPrice);
                    // ecpmCallBack runs for every non-null paid ad, before the purchase filter
                    // applies.
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                    String networkName = maxAd.getNetworkName();

                    boolean isPrimaryValue = false;
                    // Revenue from AppLovin itself or its exchange counts as primary; any other
                    // network is a child network reported under reportPid.
                    if (TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                        isPrimaryValue = true;
                    }
                    boolean canReportPurchase = utils.AdsConfigUtil.canReportPurchase(maxAd.getRevenue(), utils.AdsConfigUtil.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String reportPid = ReportPidHelper.getReportPid(maxAd, adzConfig, isBidding());

                    if (canReportPurchase && maxAd.getRevenue() > 0) {// 上报ecpm
                        // Revenue is scaled by one million before formatting, e.g. 0.0025 is
                        // passed as 2500.0.
                        String price = common.DataUtils.formatPrice(maxAd.getRevenue() * 1e6);
                        if (isPrimaryValue) {
                            reportAdvPrice(price, 1);
                        } else {
                            bidding.BiddingPriceManager.getInstance().reportPrice(reportPid, price, mPid);
                        }
                        reportUnionAdvPrice(price);//联运参数上报配置

                    }

                    utils.RevenueReporter.AdsRevenueBean adsRevenueBean = new utils.RevenueReporter.AdsRevenueBean(maxAd.getRevenue(), jaltaVikConfig.platId, adzConfig.adzCode, networkName, 0);
                    adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());//必传字段

                    //发送max聚合价格，如果配置有对接不同平台则可以区分上报
                    reportMaxValue(adsRevenueBean, isPrimaryValue, reportPid, canReportPurchase);

                }

            }
        });

        rewardedAd.loadAd();
        setRotaRequestTime();
        reportChildBidRequest();//联盟参数上报配置
        reportUnionBidRequest();
    }

    private void log(String msg) {
        utils.AdLog.LogDByDebug(jaltaVikConfig.platId + "------Max C2S Video " + msg);
    }

    private void notifyAdLoad(MaxAd maxAd) {
        log("notifyAdLoad");
        if (maxAd == null) {
            return;
        }
        // Runs 500 ms later on the main thread and captures maxAd.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String name = "";
                // A null network name becomes "", so setBidPlatformId never switches on null.
                if (maxAd.getNetworkName() != null) {
                    name = maxAd.getNetworkName();
                }
                log(" Video Loaded name : " + name + " pid " + maxAd.getNetworkPlacement());

                childPlacementId = utils.BiddingPidManager.getInstance().getMaxBiddingReportPid(name, maxAd.getNetworkPlacement(), adzConfig, mPid);//联盟参数上报配置
                mVirIds = utils.BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

                ecpm = maxAd.getRevenue();

                // When the price was raised to the floor or is not positive, a filled-value event
                // is reported and the network name is kept for getAdNetworkName.
                if (isErrorMetaPrice(name) || ecpm <= 0) {
                    reportFilledValueEvent(name, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = name;
                }

                setBidPlatformId(name);

                // The reported price is ecpm, which isErrorMetaPrice may already have raised.
                notifyRequestAdSuccess(ecpm);

                reportUnionBidRequestSuccess(ecpm);

            }
        }, 500);
    }

    private void setBidPlatformId(String name) {
        // AppLovin only enables data reporting, the exchange adds fixed report parameters, and any
        // other name is treated as a child network described by mVirIds.
        switch (name) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:// 预算值上报
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                // With no virtual ids found, bidding reports are turned off and no extra
                // parameters are added.
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                boolean isBidding = false;
                if (mVirIds.bidding == 1) {
                    isBidding = true;
                }
                canReportBidding = isBidding;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                break;
        }
    }

    private boolean isErrorMetaPrice(String name) {
        // For example, ecpm 0.5 against floorPrice 1.0 with the matching name sets ecpm to 1.0 and
        // returns true; any other name keeps 0.5 and returns false.
        if (ecpm < floorPrice) {
            if ("Facebook".equalsIgnoreCase(name)) {
                ecpm = floorPrice;
                return true;
            }
        }
        return false;
    }

    private void reportMaxValue(utils.RevenueReporter.AdsRevenueBean adsRevenueBean, boolean isPrimaryValue, String reportPid, boolean canReportPurchase) {
        //延迟2秒上报
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isPrimaryValue) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // This local shadows the field: for child networks the creative id is looked
                    // up by reportPid.
                    String creativeId = bidding.BiddingPriceManager.getInstance().getCreativeId(reportPid);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                utils.RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPurchase);
            }
        }, 2000);
    }

    public MaxRewardedAdListener maxRewardedAdListener = new RewardedAdListener();

    public void reportChildBidRequest() {
        List<VirIds> admobPlatVirIds = jaltaVikConfig.admobPlatVirIds;
        if (admobPlatVirIds != null && !admobPlatVirIds.isEmpty()) {
            for (VirIds virIds : admobPlatVirIds) {
                // Only entries with bidding set to 1 are reported; a null or empty list reports
                // nothing.
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, jaltaVikConfig.platId);
                }
            }
        }
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " rewardedAd " + rewardedAd);
        // Only an ad whose load has started is parked; from then on the cache holds it for a later
        // instance's startRequestAd.
        if (isStartLoad && rewardedAd != null) {
            MaxAdCache maxAdCache = new MaxAdCache(mPid, rewardedAd);
            maxAdCache.setStartRotaRequestTime(getStartRotaRequestTime());
            if (!TextUtils.isEmpty(creativeId)) {
                maxAdCache.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = maxAdCache;
            }

            MaxAdCacheManager.putMaxAds(mPid, maxAdCache);
        }

    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {

        // Cleared so parameters from the previous load do not carry into this one.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        String[] strings = this.jaltaVikConfig.adIdVals.split(",");
        if (strings.length < 1) {
            return false;
        }
        mPid = strings[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // If this check fails, the request ends with false and no failure callback.
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        // Set this BEFORE calling initialize() so it takes effect with Applovin internal
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");

        AppLovinSdkManager.getInstance().initSDK(ctx, "", new AdInitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object result) {

                log("onInitSucceed");

                // An init result that arrives after a timeout or while the activity is finishing
                // is ignored.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                MaxAdCache maxAdCache = MaxAdCacheManager.getMaxAds(mPid);
                if (maxAdCache == null) {
                    loadAd();
                } else if (maxAdCache.isLoadAds() && maxAdCache.getRewardedAd() != null) {
                    log("存在缓存，直接使用");
                    isCacheInstance = true;
                    setStartRotaRequestTime(maxAdCache.getStartRotaRequestTime());
                    // Removed before use so no other instance takes the same ad.
                    MaxAdCacheManager.removeMaxAds(mPid);//防止重复使用，使用了就删除了吧
                    rewardedAd = maxAdCache.getRewardedAd();
                    // Rebinds the ad's callbacks from the parking instance to this one.
                    rewardedAd.setListener(maxRewardedAdListener);
                    if (!TextUtils.isEmpty(maxAdCache.getCreativeId())) {
                        setCreativeId(maxAdCache.getCreativeId());
                    } else {
                        // The creative id has not been generated yet, so a listener on the cache
                        // entry delivers it later.
                        maxAdCache.setMaxAdReviewListener(new MaxAdReviewListener() {
                            @Override
                            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                                setCreativeId(creativeId);
                            }
                        });
                    }
                    // The cached ad goes through the same notifyAdLoad path as a fresh load.
                    notifyAdLoad(maxAdCache.getAdInfo());
                }
            }

            @Override
            public void onInitFail(Object error) {
                log("onInitFail");
                notifyRequestAdFail("init fail " + error);
            }
        });
        // True only means the request started; the result arrives through the callbacks.
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // After a timeout the ad may already be parked in the cache, so it is left attached.
        if (rewardedAd != null && !isTimeOut) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price for the child placement is saved before the ad is shown.
        bidding.BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because onFinishClearCache can clear the ad after
                // this runnable was posted.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });

    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public String getAdNetworkName() {
        return this.adNetWorkName;
    }


    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public int getMediationType() {
        return 3;
    }
}
