/*
 * Runs a MAX interstitial as a waterfall adapter. startRequestAd checks the pid and the activity,
 * passes the AppLovin SDK gate and calls loadAd only from the init success callback. loadAd
 * creates or reuses the MaxInterstitialAd for the pid, attaches its listeners and starts loading.
 * After a 200 ms main-thread delay, the load listener records the winning network, report pid and
 * revenue and then reports success. The revenue listener reports each paid impression, and 2 s
 * later it reports revenue with creative ids. The fields ecpm, adNetWorkName, extraReportParameter
 * and childPlacementId are shared between these callbacks, startShowAd and the getters.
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

import common.DataUtils;
import bidding.BiddingPriceManager;
import config.AdzConfig;
import config.AdPlatConfig;
import config.AdVirIds;
import listeners.AdPlatListener;
import utils.AdLog;
import utils.AdsConfigUtil;
import utils.BiddingPidManager;
import utils.RevenueReporter;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;

public class AppLovinInterstitialAdapter extends JaltaVikAdapterBase {
    public final static int JALTAVIK_ID = 760;
    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private MaxInterstitialAd interstitialAd;
    private String mPid;
    /**
     * Report pid resolved from the winning network's placement in the load callback. startShowAd
     * saves bidding prices under it, so it holds the value from the most recent load.
     */
    private String childPlacementId;
    private AdVirIds mVirIds = null;

    /**
     * Cleared at the start of each request and filled only by setWFPlatformId for the exchange
     * network. getExtraReportParameter hands out this same map instance.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String adNetWorkName = "";
    /**
     * Revenue of the loaded ad. loadAd resets it to 0, the load callback sets it, and
     * isErrorMetaPrice may raise it to the configured price.
     */
    private double ecpm = 0;

    public AppLovinInterstitialAdapter(Context ctx, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(ctx, platConfig, adzConfig, listener);
    }

    /**
     * Raises ecpm to the configured price when ecpm is below it and the network name matches the
     * checked name, ignoring case, and reports whether that happened. For example, ecpm 0.5
     * against price 1.2 becomes 1.2 and the method returns true. For any other network ecpm is
     * left unchanged.
     */
    private boolean isErrorMetaPrice(String networkName) {
        if (ecpm < jaltaVikConfig.price && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = jaltaVikConfig.price;
            return true;
        }
        return false;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isLoaded() {

        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        } else {
            return false;
        }

    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    /**
     * Sends one bid-price request report for each configured child entry whose bidding flag is 1,
     * tagged with 3 and this platform's id. A null or empty list sends nothing.
     */
    public void reportChildBidRequest() {
        List<VirIds> admobPlatVirIds = jaltaVikConfig.admobPlatVirIds;
        if (admobPlatVirIds != null && !admobPlatVirIds.isEmpty()) {
            for (VirIds virIds : admobPlatVirIds) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, jaltaVikConfig.platId);
                }
            }
        }

    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public void requestTimeOut() {
        // After a timeout the load callbacks see isTimeOut and return early, so a late load
        // reports neither success nor failure.
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Without this, parameters from an earlier exchange fill would carry into this request's
        // reports.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // Only the first comma-separated id is used. A value made only of commas splits into an
        // empty array and fails the length check, and an empty leading id is caught by the isEmpty
        // check.
        String[] pids = jaltaVikConfig.adIdVals.split(",");
        if (pids.length < 1) {
            return false;
        }
        final String pid = pids[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        // The cast requires ctx to be an Activity. A finishing activity fails the request before
        // any SDK call.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        setCreativeId("");
        // If the SDK manager's request-time gate returns false, the request fails and nothing is
        // loaded.
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        adNetWorkName = "";


        // The mediation provider is set on the SDK instance before initSDK runs.
        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");

        // Loading starts only after init succeeds. A failed init fails the request at once.
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new AdInitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object data) {

                // Init can finish after the activity has gone. In that case the load is skipped
                // silently and no failure is reported.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object msg) {
                notifyRequestAdFail("init fail " + msg);
            }
        });


        // True means only that the request was started; the outcome arrives later through the
        // notify calls.
        return true;
    }

    private void loadAd(final String pid) {

        // A new MaxInterstitialAd is created only when none exists or the pid changed. Otherwise
        // the instance is reused, and its three listeners are replaced on every load.
        if (interstitialAd == null || !pid.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(pid, (Activity) ctx);
            // Each newly created instance is registered with AmazonBannerManager once, when it is
            // created.
            AmazonBannerManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        mPid = pid;
        // Reset so that until the load callback runs, getSDKPrice returns 0 rather than the
        // previous ad's revenue.
        ecpm = 0d;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                log(" onAdLoaded");

                // The checks below run when the delayed task runs, not at load time. A timeout or
                // a finishing activity within those 200 ms drops the result.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // The field adNetWorkName is assigned only inside the
                        // branch below, so otherwise getAdNetworkName keeps the empty value set at
                        // request start.
                        String networkName = "";
                        if (ad.getNetworkName() != null) {
                            networkName = ad.getNetworkName();
                        }
                        log(" Inter Loaded name : " + networkName + " pid " + ad.getNetworkPlacement());

                        // Maps the winning network and its placement to a report pid, then looks
                        // up the virtual-id entry for that pid under the MAX unit.
                        childPlacementId = BiddingPidManager.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid);
                        mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = ad.getRevenue();
                        // Example: revenue 0.5 with configured price 1.2 on the checked network
                        // raises ecpm to 1.2 and records the network name. A revenue of 0 also
                        // records it. A positive revenue from any other network only sets ecpm.
                        if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                            reportFilledValueEvent(networkName, childPlacementId, ad.getRevenue());
                            adNetWorkName = networkName;
                        }
                        // canReportData and extraReportParameter are settled before success is
                        // reported, so the reports that follow see them.
                        setWFPlatformId(networkName);
                        notifyWFRequestAdSuccessWithTimeOut();
                    }
                }, 200);

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " + error.getMessage());
                // Failure is reported only while the request has not timed out and the activity is
                // alive; otherwise the error is only logged.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    reportRequestAd();
                    notifyRequestAdFail(error.getMessage());
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed ");
                notifyShowAd();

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
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" onAdDisplayFailed :" + error.getMessage());
                notifyShowAdError(error.getCode(), error.getMessage());

            }

        });

        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });

        // Runs for each paid impression. When not bidding it saves the price for user-value
        // grouping. It always passes the revenue to AdsManager, and it reports a purchase price
        // only when the price filter allows it and revenue is positive.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    double revenue = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + revenue);
                    if (!isBidding()) {
                        saveUserValueGroupPrice(revenue);
                    }

                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String networkName = ad.getNetworkName();
                    boolean isSdk = false;
                    // Revenue from the AppLovin network or its exchange counts as this platform's
                    // own fill. Revenue from any other network is reported through
                    // BiddingPriceManager under the child unit id.
                    if (TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                        isSdk = true;
                    }
                    boolean reportPurchase = AdsConfigUtil.canReportPurchase(ad.getRevenue(), AdsConfigUtil.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String unitId = ReportPidHelper.getReportPid(ad,adzConfig,isBidding());

                    if (reportPurchase && ad.getRevenue() > 0) {

                        // Revenue is scaled by one million before formatting; for example, 0.0025
                        // becomes 2500.
                        String price = DataUtils.formatPrice(ad.getRevenue() * 1000000);
                        if (isSdk) {
                            reportAdvPrice(price, 1);
                        } else {
                            BiddingPriceManager.getInstance().reportPrice(unitId, price, mPid);
                        }
                        reportUnionAdvPrice(price);
                    }

                    // The last argument is 1 when isIntToVideo is true and -1 otherwise.
                    RevenueReporter.AdsRevenueBean adsRevenueBean = new RevenueReporter.AdsRevenueBean(ad.getRevenue(), jaltaVikConfig.platId, getNewEventAdzCode(), networkName, isIntToVideo() ? 1 : -1);
                    adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());

                    reportMaxValue(adsRevenueBean, isSdk, unitId, reportPurchase);
                }

            }
        });
        interstitialAd.loadAd();

        setRotaRequestTime();

        reportUnionRequest();
    }

    private void log(String msg) {
        String tag = this.jaltaVikConfig.platId + "------Max Interstitial ";
        AdLog.LogDByDebug(tag + msg);
    }

    /**
     * Creative ids are read when the task runs 2 s after revenue is paid, so an id set by the
     * review listener in that time is included. The primary id is always this adapter's
     * creativeId. The secondary id is the same value for the AppLovin networks, or the one
     * BiddingPriceManager holds for unitId.
     */
    private void reportMaxValue(final RevenueReporter.AdsRevenueBean adsRevenueBean, final boolean primaryPlatform, final String unitId, final boolean reportPurchase) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (primaryPlatform) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String childCreativeId = BiddingPriceManager.getInstance().getCreativeId(unitId);
                    adsRevenueBean.setCreativeId(childCreativeId);
                }
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, reportPurchase);
            }
        }, 2000L);

    }

    private void setWFPlatformId(String networkName) {
        // networkName must not be null here, because switch on a null String throws; the load
        // callback substitutes an empty string for null. Only the two AppLovin names enable
        // reporting and report the request. The exchange name also adds platformId 805, isSubPlat
        // 3 and the parent platId. Any other name, including empty, sets canReportData to false.
        switch (networkName) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Saves this ad's price, lose price and lose platform under the report pid before showing.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, and the show is skipped if the ad
                // is no longer ready.
                if (interstitialAd != null && interstitialAd.isReady())
                    interstitialAd.showAd();
            }
        });
    }
}
