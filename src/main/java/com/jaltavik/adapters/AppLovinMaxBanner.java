/*
 * Loads and shows an AppLovin MAX adaptive banner as a mediation adapter, in either bidding or
 * waterfall mode as isBidding() reports. startRequestAd builds a fresh MaxAdView, attaches review,
 * ad and revenue listeners, sizes the banner and calls loadAd. onAdLoaded records the filling
 * network, its child placement, its virtual ids and its price, then sets the report parameters and
 * notifies success. startShowAd later saves the bidding prices and adds the view on the UI thread.
 * Revenue flows from onAdRevenuePaid and onAdDisplayed into reportAdsRevenue, with the ZMaticoo
 * network held back until the show callback, and onFinishClearCache detaches and destroys the
 * view.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import bidding.BiddingPriceManager;
import common.DataUtils;
import common.DisplayUtils;
import listeners.AdPlatListener;
import gson.config.bean.local.VirIds;
import config.AdPlatConfig;
import config.AdzConfig;
import config.AdVirIds;
import utils.AdsConfigUtil;
import utils.BiddingPidManager;
import utils.AdLog;
import utils.RevenueReporter;

import java.util.HashMap;
import java.util.List;

public class AppLovinMaxBanner extends BaseBannerAdapter {
    public static final int JALTAVIK_ID = 760;
    public static final int JALTAVIK_C2S_ID = 859;
    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Created anew on each startRequestAd and set to null by onFinishClearCache, which is why the
     * callbacks and showBannerView check it for null.
     */
    private MaxAdView bannerAdView;
    /**
     * Makes sure only the first onAdLoaded or onAdLoadFailed of a request is handled; it is reset
     * to false before each load.
     */
    private boolean isLoadBack;
    /**
     * Banner height in pixels, converted from the adaptive dp height in startRequestAd and used
     * for the layout params in showBannerView.
     */
    private int mBannerHeight;
    private String mPid;
    /**
     * Virtual ids matched to the loaded child placement; when no match is found it is null, and
     * setBidPlatformId then turns off bidding reports for networks other than AppLovin.
     */
    private AdVirIds mVirIds = null;
    /**
     * Price of the current fill taken from the MAX revenue; it is reset to 0 on each request and
     * may be raised to the floor by isErrorMetaPrice.
     */
    private double ecpm = 0.0;
    /**
     * Not reset between requests, so it keeps the previous network name when getNetworkName()
     * returns null.
     */
    private String mBannerLoadName = "";
    /**
     * Set only when the fill price was replaced or was not positive; otherwise it stays empty, and
     * getAdNetworkName returns that.
     */
    private String adNetWorkName = "";
    private String childPlacementId;
    /**
     * Last ad passed to onAdRevenuePaid, read later by reportJhAdvPrice.
     */
    private MaxAd maxRevenueAd = null;
    private String zMaticooNetworkName = "ZMaticoo";

    /**
     * Extra fields merged into reports; cleared on each request and filled by setBidPlatformId or
     * setWFPlatformId.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap();


    public AppLovinMaxBanner(ViewGroup viewGroup, Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(viewGroup, context, platConfig, adzConfig, listener);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Uses floorPrice in bidding mode, otherwise the configured price. Only a fill from the
     * network named Facebook that is below the floor has ecpm raised to the floor and returns
     * true; for example, a floor of 0.5 and an ecpm of 0.2 leaves ecpm at 0.5. Because it writes
     * ecpm, it must run after ecpm is set from the loaded ad.
     */
    private boolean isErrorMetaPrice() {
        double floorPrice = 0;
        if (isBidding()) {
            floorPrice = this.floorPrice;
        } else {
            floorPrice = jaltaVikConfig.price;
        }

        //Facebook 填充价格低于底价时，按底价计算
        if (ecpm < floorPrice) {
            if ("Facebook".equalsIgnoreCase(mBannerLoadName)) {
                ecpm = floorPrice;
                return true;
            }
        }

        return false;
    }

    private void log(String msg) {
        String className = isBidding() ?
                (jaltaVikConfig.platId + "------Max C2S Banner ") :
                (jaltaVikConfig.platId + "------Max Banner ");
        AdLog.LogDByDebug(className + msg);
    }

    /**
     * Purchase-price reports need a positive revenue that passes the price filter.
     * ZMaticoo fills also need the show callback first. The revenue bean is reported in
     * every case, marked invalid until the show callback has arrived.
     */
    private void reportAdsRevenue(MaxAd ad) {
        // The raw revenue goes to the ads manager before any filtering, so this call happens even
        // when nothing else is reported.
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

        String networkName = ad.getNetworkName();
        boolean canReportPurchase = AdsConfigUtil.canReportPurchase(ad.getRevenue(), AdsConfigUtil.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
        // AppLovin and its exchange count as the primary platform; any other name is a child
        // network whose price goes through BiddingPriceManager, keyed by the report pid.
        boolean primaryPlatform = TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);

        String pid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());

        if (canReportPurchase && ad.getRevenue() > 0 && (isSdkShowCallback() || !TextUtils.equals(zMaticooNetworkName, networkName))) {
            // Converts revenue to micros: a revenue of 0.0025 becomes 2500 before formatPrice
            // formats it.
            String micros = DataUtils.formatPrice(ad.getRevenue() * 1000_000);
            if (primaryPlatform) {
                reportAdvPrice(micros, 1);
            } else {
                BiddingPriceManager.getInstance().reportPrice(pid, micros, mPid);
            }
            reportUnionAdvPrice(micros);
        }

        RevenueReporter.AdsRevenueBean adsRevenueBean = new RevenueReporter.AdsRevenueBean(ad.getRevenue(), jaltaVikConfig.platId, adzConfig.adzCode, networkName);
        adsRevenueBean.setInvalidRevenue(!isSdkShowCallback());
        adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
        reportMaxValue(adsRevenueBean, primaryPlatform, pid, canReportPurchase);
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    /**
     * The runnable posts to the main thread and runs after 2000 ms. creativeId is read when it
     * runs, not when it is posted, so a creative id that onCreativeIdGenerated delivers within
     * that delay is included. Child networks take their creative id from BiddingPriceManager by
     * pid instead.
     */
    private void reportMaxValue(RevenueReporter.AdsRevenueBean adsRevenueBean, boolean primaryPlatform, String pid, boolean canReportPurchase) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (primaryPlatform) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String childCreativeId = BiddingPriceManager.getInstance().getCreativeId(pid);
                    adsRevenueBean.setCreativeId(childCreativeId);
                }
                RevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPurchase);
            }
        }, 2000);
    }

    /**
     * Used for bidding fills. The exchange gets a fixed platform id and sub-platform fields, and
     * AppLovin itself needs no extra fields. Any other network turns off plain data reporting and
     * takes its platform fields from mVirIds; bidding reports for it stay on only when
     * mVirIds.bidding is 1.
     */
    private void setBidPlatformId(String adNetwork){
        switch (adNetwork){
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                canReportData = true;
                break;
            case NETWORKNAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                // Without virtual ids there is nothing to add, so the extra parameters stay as
                // cleared in startRequestAd.
                if(mVirIds == null){
                    canReportBidding = false;
                    return;
                }

                if(mVirIds.bidding == 1){
                    canReportBidding = true;
                }else{
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
        }
    }

    /**
     * Waterfall counterpart. Only AppLovin and its exchange report the request, after their extra
     * fields are set; any other network only sets canReportData to false.
     */
    private void setWFPlatformId(String adNetwork){
        switch (adNetwork){
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                reportRequestAd();
                break;
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
        }
    }

    @Override
    public boolean startRequestAd() {
        // Only the first comma-separated entry is used as the unit id. A string made only of
        // commas splits to an empty array, and an empty string gives one empty entry, which the
        // emptiness check below rejects.
        String[] idlist = jaltaVikConfig.adIdVals.split(",");
        if (idlist.length < 1) {
            return false;
        }

        mPid = idlist[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx is cast to Activity here and below, so the adapter must be built with an Activity
        // context.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
                return false;
            }

            // An SDK that is not yet initialised is started here with the max mediation provider,
            // but this request still returns false; a later request goes ahead once isInit() is
            // true.
            if (!AppLovinSdkManager.getInstance().isInit()) {
                AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
                AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
                return false;
            }

            // Per-request state is reset before the new view is created, so values from an earlier
            // fill do not carry into this one's reports.
            setCreativeId("");
            isLoadBack = false;
            ecpm = 0.0f;
            adNetWorkName = "";
            extraReportParameter.clear();
            bannerAdView = new MaxAdView(mPid, (Activity) ctx);
            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                    log("creativeId:" + creativeId);
                    // Stored on the adapter, where reportMaxValue reads it later.
                    setCreativeId(creativeId);
                }
            });

            bannerAdView.setListener(new MaxAdViewAdListener() {

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    log(" Banner onAdLoaded : ");
                    // A null view means onFinishClearCache ran before this callback arrived.
                    if (bannerAdView == null) {
                        return;
                    }

                    if (isLoadBack) {
                        return;
                    }

                    isLoadBack = true;
                    if (maxAd.getNetworkName() != null) {
                        mBannerLoadName = maxAd.getNetworkName();
                    }
                    log(" Banner Loaded name : " + mBannerLoadName + " pid " + maxAd.getNetworkPlacement());
                    // Resolves the child placement reported for the filling network, then its
                    // virtual ids; both feed setBidPlatformId, and the placement is also used when
                    // startShowAd saves bidding prices.
                    childPlacementId = BiddingPidManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid);

                    mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);


                    ecpm = maxAd.getRevenue();

                    // isErrorMetaPrice runs first and may raise ecpm to the floor. A replaced or
                    // non-positive price is reported as a filled-value event with the raw revenue,
                    // and only in that case is adNetWorkName set.
                    if (isErrorMetaPrice() || ecpm <= 0) {
                        reportFilledValueEvent(mBannerLoadName, childPlacementId, maxAd.getRevenue());

                        adNetWorkName = mBannerLoadName;
                    }

                    // Bidding passes the price with the success notice; waterfall does not.
                    if(isBidding()){
                        setBidPlatformId(mBannerLoadName);
                        notifyRequestAdSuccess(ecpm);
                        reportUnionBidRequestSuccess(ecpm);
                    }else{
                        setWFPlatformId(mBannerLoadName);
                        notifyRequestAdSuccess();
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
                    if (isLoadBack) {
                        return;
                    }

                    isLoadBack = true;
                    // Waterfall mode also reports the request on failure, as setWFPlatformId does
                    // on success; in bidding mode the request reports were sent before loading.
                    if(!isBidding()){
                        reportRequestAd();
                    }
                    notifyRequestAdFail("" + error.getCode());
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    log(" Banner onAdDisplayed : ");

                    // A revenue event for ZMaticoo that arrived before display is
                    // reported now through reportJhAdvPrice.
                    setSdkShowCallback(true);
                    reportJhAdvPrice();
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    log(" Banner onAdHidden : ");
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    log(" Banner onAdClicked : ");
                    notifyClickAd();
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                    log(" Banner onAdDisplayFailed : ");
                    notifyShowAdError(error.getCode(), error.getMessage());
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    log(" Banner onAdExpanded : ");
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    log(" Banner onAdCollapsed : ");
                }

            });

            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    log("onAdRevenuePaid " + maxAd);

                    // Marks a pending revenue that reportJhAdvPrice consumes once.
                    setSdkRevenueCallback(true);

                    maxRevenueAd = maxAd;

                    // For ZMaticoo, revenue is reported only after display. If display
                    // already happened, it is reported here. Otherwise onAdDisplayed reports it.
                    if (maxRevenueAd != null) {
                        //ZMaticoo 的收益在广告展示后才上报
                        if (TextUtils.equals(maxRevenueAd.getNetworkName(), zMaticooNetworkName)) {
                            if (isSdkShowCallback()) {
                                reportJhAdvPrice();
                            }
                        } else {
                            log("缓存平台非Zmaticoo 直接上报价格新事件");
                            reportAdsRevenue(maxRevenueAd);
                        }
                    }
                }
            });

            // Portrait uses the activity's adaptive height; landscape uses the height for a fixed
            // 360 dp width, the same width showBannerView gives the view.
            int bannerHeightDp;
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
            } else {
                bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
            }


            mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, bannerHeightDp);
            bannerAdView.setExtraParameter( "adaptive_banner", "true" );

            //Amazon
            AmazonBannerManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);

            // Request reports are sent before loadAd, so they come before any load callback.
            if(isBidding()){
                reportChildBidRequest();
                reportUnionBidRequest();
            }else{
                reportUnionRequest();
            }

            // Auto refresh is stopped before loading, so MAX does not replace the loaded ad on its
            // own.
            stopBannerRefresh();

            if (bannerAdView != null) {
                bannerAdView.loadAd();
            } else {
                return false;
            }

            setRotaRequestTime();
            return true;
        }

        return false;
    }

    /**
     * Sends a bid-request report for each configured virtual id whose bidding flag is 1, tagged as
     * sub-platform 3 under this plat id; a null or empty list sends nothing.
     */
    public void reportChildBidRequest(){
        List<VirIds> lists = jaltaVikConfig.admobPlatVirIds;
        if(lists == null || lists.isEmpty()){
            return;
        }

        for(VirIds vir : lists){
            if(vir.getBidding() == 1){
                reportBidPriceRequest(vir.getPlatformId(), vir.getAdzPlat(), vir.getVirId(), 3, jaltaVikConfig.platId);
            }
        }
    }

    /**
     * Consumes the pending revenue flag once. Clearing it before reporting stops onAdDisplayed and
     * onAdRevenuePaid from both reporting the same ZMaticoo revenue. Other networks' revenue only
     * clears the flag here, because onAdRevenuePaid has already reported it.
     */
    @Override
    public void reportJhAdvPrice() {
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback()
                + " isSdkShowCallback " + isSdkShowCallback()
                + " maxRevenueAd " + maxRevenueAd);

        // A local copy, so the checks and the report use the same ad even if onAdRevenuePaid
        // replaces the field in the meantime.
        MaxAd revenueAd = maxRevenueAd;
        if (isSdkRevenueCallback() && revenueAd != null) {
            setSdkRevenueCallback(false);

            if (TextUtils.equals(revenueAd.getNetworkName(), zMaticooNetworkName)) {
                reportAdsRevenue(revenueAd);
            }
        }
    }

    private void showBannerView() {
        RelativeLayout.LayoutParams rlParams;
        // Portrait fills the parent width; landscape uses 360 dp. Both use the adaptive height
        // computed in startRequestAd.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            rlParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(ctx, 360.0F), mBannerHeight);
        }

        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Fills from the two network names checked here get a configured bottom margin.
        if ("Google Admob".equalsIgnoreCase(mBannerLoadName) ||
                "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            rlParams.bottomMargin = AdsConfigUtil.getAdmobBannerBottomMargin();
        }

        // The view may have been destroyed before this posted code runs; in that case nothing is
        // added and no show is notified.
        if (bannerAdView == null) {
            return;
        }

        addAdView(bannerAdView, rlParams);
        notifyShowAd();
    }

    private void stopBannerRefresh() {
        if (bannerAdView != null) {
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    /**
     * Changes visibility only: the ad is neither reloaded nor destroyed.
     */
    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinishClearCache() {
        // The view is removed from the container before it is destroyed, and the ad listener is
        // cleared first so ad callbacks stop reaching this adapter.
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }

        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        /**
         * 保存中标价格和竞价失败的价格、平台
         */
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    /**
     * Holds the filled network's name only when onAdLoaded replaced its price or found it not
     * positive; otherwise it is empty.
     */
    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }
}
