/*
 * Runs a client-side bidding interstitial through AppLovin MAX and passes its price and revenue to
 * the shared bidding and reporting helpers. startRequestAd resets the report parameters, takes the
 * first configured unit id and checks the Activity and the SDK. After SDK init it either reuses a
 * finished MaxInterstitialAd from MaxAdCacheManager or calls loadAd to start a new one. Each load
 * result goes through notifyAdLoad, which resolves the child placement, virtual ids, price and
 * report parameters before announcing success with that price. On timeout, requestC2STimeOut parks
 * the instance under the unit id plus "_" plus the adz key, where a later request can pick it up.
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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.jaltavik.adapters.AdInitCallbacks.InitCallback;

import bidding.BiddingPriceManager;
import common.DataUtils;
import config.AdPlatConfig;
import config.AdzConfig;
import config.AdVirIds;
import gson.config.bean.local.VirIds;
import listeners.AdPlatListener;
import utils.AdsConfigUtil;
import utils.BiddingPidManager;
import utils.AdLog;
import utils.RevenueReporter;
import utils.RevenueReporter.AdsRevenueBean;

import java.util.HashMap;
import java.util.List;

public class MaxC2SInterstitialAdapter extends JaltaVikAdapterBase {

    public static final int JALTAVIK_C2S_ID = 859;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private MaxInterstitialAd interstitialAd;
    private AdVirIds mVirIds = null;
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private double ecpm = 0.0;
    private String adNetWorkName = "";
    private String childPlacementId;
    private String mPid;
    private boolean isCacheInstance;
    private boolean isStartLoad;
    private MaxAdReviewListener maxCreativeIdListener;

    public MaxC2SInterstitialAdapter(Context context, AdPlatConfig platConfig, AdzConfig
            adzConfig, AdPlatListener listener) {
        super(context, platConfig, adzConfig, listener);
    }

    /**
     * Only for a network named Facebook (any case) with a price below floorPrice, this lifts ecpm
     * to the floor and returns true. For example, ecpm 0.4 with a floor of 1.0 becomes 1.0. Every
     * other case leaves ecpm unchanged.
     */
    private boolean isErrorMetaPrice(String networkName) {
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    private void loadAd() {
        // Marks that an instance exists so requestC2STimeOut may park it. ecpm is reset, and all
        // listeners are attached before loadAd is called. The request time and bid-request reports
        // follow the load call.
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        AmazonBannerManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        ecpm = 0;
        interstitialAd.setListener(maxAdListener);
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);

                // maxCreativeIdListener is the cache entry that requestC2STimeOut sets when the
                // creative id was still unknown, so a late id also reaches the parked entry.
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String networkName = ad.getNetworkName();
                    // Revenue from AppLovin itself or its exchange is primary and goes through
                    // reportAdvPrice; other networks report under the placement from
                    // ReportPidHelper. A price is sent only when the price filter allows it and
                    // the revenue is positive. The revenue is scaled by one million first, so
                    // 0.0025 becomes 2500 before formatting.
                    boolean isPrimary = TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
                    boolean isSend = AdsConfigUtil.canReportPurchase(ad.getRevenue(), AdsConfigUtil.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String reportPlacementId = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                    if (isSend && ad.getRevenue() > 0) {
                        String price = DataUtils.formatPrice(ad.getRevenue() * 1E06);
                        if (isPrimary) {
                            reportAdvPrice(price, 1);
                        } else {
                            BiddingPriceManager.getInstance().reportPrice(reportPlacementId, price, mPid);
                        }

                        reportUnionAdvPrice(price);
                    }

                    // The revenue record is built for every paid event, whether or not a price was
                    // sent, and isSend travels with it.
                    AdsRevenueBean revenueBean = new AdsRevenueBean(ad.getRevenue(), jaltaVikConfig.platId, getNewEventAdzCode(), networkName, isIntToVideo() ? 1 : -1);
                    revenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(revenueBean, isPrimary, reportPlacementId, isSend);
                }
            }
        });
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    private void notifyAdLoad(MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }
        // The work is posted to the main thread 500 ms after the load callback. A missing network
        // name becomes an empty string, which also keeps the switch in setBidPlatformId from
        // receiving null.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                String networkName = "";
                if (maxAd.getNetworkName() != null) {
                    networkName = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement());
                childPlacementId =
                        BiddingPidManager.getInstance().getMaxBiddingReportPid(networkName, maxAd.getNetworkPlacement(), adzConfig, mPid);
                mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = maxAd.getRevenue();

                // isErrorMetaPrice runs first and may raise ecpm to the floor. A below-floor
                // Facebook price or a non-positive price triggers the filled-value report with the
                // raw revenue and records the network name; otherwise adNetWorkName keeps its
                // earlier value. Success is reported with the possibly raised ecpm.
                if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                    reportFilledValueEvent(networkName, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = networkName;
                }

                // This reads mVirIds, so it must run after mVirIds is set above.
                setBidPlatformId(networkName);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }
        }, 500);
    }

    private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isPrimary, String reportPlacementId, boolean isSend) {
        // Reads the creativeId field 2000 ms after the revenue event rather than at the moment it
        // was paid.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isPrimary) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // This local shadows the field: non-primary networks take the creative id that
                    // BiddingPriceManager holds for the report placement.
                    String creativeId = BiddingPriceManager.getInstance().getCreativeId(reportPlacementId);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, isSend);
            }
        }, 2000);
    }

    private void setBidPlatformId(String adNetworkName) {
        // AppLovin only enables data reporting, and the exchange also adds fixed platform
        // parameters. Any other network disables data reporting. If virtual ids were found, their
        // platform, adzPlat and virId are copied into the parameters, and bidding reports are
        // enabled only when their bidding flag is 1; without virtual ids, bidding reports are off.
        switch (adNetworkName) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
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
                }
                break;
        }
    }

    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded ");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed ");
            notifyShowAd();
            // A show of an instance reused from the cache also fires adsOnAdTimeOutShowNewEvent.
            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log(" onAdLoadFailed : " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean startRequestAd() {
        // Parameters from the previous request are dropped so they do not mix with the next
        // network's values.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // Only the first value is the unit id. An empty config still splits into one empty
        // element, which the isEmpty check then rejects.
        String[] adIdVals = jaltaVikConfig.adIdVals.split(",");
        if (adIdVals.length < 1) {
            return false;
        }
        mPid = adIdVals[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // If the SDK manager does not allow init at request time, the request fails. Otherwise the
        // MAX mediation provider is set before init starts.
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new InitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                log("onInitSucceed");
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // A request that has already timed out starts nothing when init finishes late.
                if (isTimeOut) {
                    return;
                }
                String cacheKey = mPid + "_" + (getPlatAdzCodeAdzTypeKey());
                MaxAdCache adCache = MaxAdCacheManager.getMaxAds(cacheKey);
                // No parked instance means a fresh load. A parked instance that has finished
                // loading is taken over and removed from the cache, so no other request reuses it.
                // A parked instance that is still loading matches neither branch, so no load
                // starts here.
                if (adCache == null) {
                    loadAd();
                } else if (adCache.isLoadAds() && adCache.getInterstitialAd() != null) {
                    log("存在缓存，直接使用");

                    isCacheInstance = true;
                    MaxAdCacheManager.removeMaxAds(cacheKey);
                    // The parked request's start time, listener and creative id move to this
                    // adapter. If the creative id is not known yet, it arrives later through a
                    // listener on the cache entry.
                    setStartRotaRequestTime(adCache.getStartRotaRequestTime());
                    interstitialAd = adCache.getInterstitialAd();
                    interstitialAd.setListener(maxAdListener);
                    if (!TextUtils.isEmpty(adCache.getCreativeId())) {
                        setCreativeId(adCache.getCreativeId());
                    } else {
                        adCache.setMaxAdReviewListener(new MaxAdReviewListener() {
                            @Override
                            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                                setCreativeId(creativeId);
                            }
                        });
                    }

                    notifyAdLoad(adCache.getAdInfo());
                }
            }

            @Override
            public void onInitFail(Object error) {
                log("onInitFail");
                notifyRequestAdFail("init fail " + error);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bid result is saved under the child placement before showing. The show itself runs
        // on the UI thread, and only when the instance is ready.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        // 该广告源不进行 waterfall 流余量的上报
        return false;
    }

    /**
     * 获取广告网络名称
     *
     * @return 广告网络名称
     */
    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    /**
     * 获取中间商自定义参数
     *
     * @return 中间商自定义参数
     */
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the instance is left untouched, because requestC2STimeOut can have
        // placed that same instance in MaxAdCacheManager for a later request.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Only an instance whose load was started is parked, under the same key startRequestAd
        // looks up. It keeps the original request time, and it either takes the known creative id
        // or becomes maxCreativeIdListener to receive it later.
        if (isStartLoad && interstitialAd != null) {
            String cacheKey = mPid + "_" + (getPlatAdzCodeAdzTypeKey());
            MaxAdCache maxAdCache = new MaxAdCache(cacheKey, interstitialAd);
            maxAdCache.setStartRotaRequestTime(getStartRotaRequestTime());
            if (!TextUtils.isEmpty(creativeId)) {
                maxAdCache.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = maxAdCache;
            }

            MaxAdCacheManager.putMaxAds(cacheKey, maxAdCache);
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        // True only when a parked entry exists for the first unit id and is still loading. A
        // missing or empty id, or no entry, gives false.
        String[] ids = jaltaVikConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        String unitId = ids[0];
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        MaxAdCache maxAdCache = MaxAdCacheManager.getMaxAds(unitId + "_" + (getPlatAdzCodeAdzTypeKey()));
        if (maxAdCache == null) {
            return false;
        }
        return !maxAdCache.isLoadAds();
    }


    @Override
    public boolean isCacheRequest() {
        return false;
    }



    public void reportChildBidRequest() {
        // Sends a bid request report for each child virtual id whose bidding flag is 1, tagged
        // with the parent platId. A null or empty list sends nothing.
        List<VirIds> childrenVirIds = jaltaVikConfig.admobPlatVirIds;
        if (childrenVirIds == null || childrenVirIds.isEmpty()) {
            return;
        }
        for (VirIds childItem : childrenVirIds) {
            if (childItem.getBidding() == 1) {
                reportBidPriceRequest(childItem.getPlatformId(), childItem.getAdzPlat(), childItem.getVirId(), 3, jaltaVikConfig.platId);
            }
        }
    }

    private void log(String msg) {
        String tag = jaltaVikConfig.platId + "------Max C2S Interstitial ";
        AdLog.LogDByDebug(tag + msg);
    }

}
