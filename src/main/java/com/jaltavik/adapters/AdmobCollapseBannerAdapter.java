/*
 * Loads and shows a collapsible AdMob banner pinned to the bottom of the activity. startRequestAd
 * takes the first comma-separated id and initializes the SDK. On success, loadAd builds a fresh
 * AdView on the UI thread, with an adaptive size and a request carrying the collapsible extra.
 * bannerListener records the load in isLoaded and forwards failure, load, click and impression
 * events to the base notifiers, while the paid-event listener turns each revenue event into price
 * reports. startShowAd places the banner inside a full-screen RelativeLayout once both mBanner and
 * isLoaded are set, and postCollapseClose destroys the banner and detaches that layout again.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.HashMap;

import common.DataUtils;
import common.DisplayUtils;
import config.AdzConfig;
import config.AdPlatConfig;
import listeners.AdPlatListener;
import price.AdShowPriceManager;
import tracker.AdShowTracker;
import utils.AdLog;
import utils.AdReportManager;
import utils.RevenueReporter;

//可关闭的banner
public class AdmobCollapseBannerAdapter extends JaltaVikAdapterBase {
    public static final int JALTAVIK_ID = 325;
    private AdView mBanner = null;
    private String mPid;
    private String mBannerLoadName = "";
    /**
     * Set only by onAdLoaded and cleared by startRequestAd and onAdFailedToLoad, so the success
     * branch runs at most once per request even if the AdView reports several loads.
     */
    private boolean isLoaded = false;

    public AdmobCollapseBannerAdapter(Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(context, platConfig, adzConfig, listener);
    }

    private void log(String msg) {
        AdLog.LogDByDebug(jaltaVikConfig.platId + "------Admob Collapse Inters " + msg);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isLoaded = false;
        String[] params = jaltaVikConfig.adIdVals.split(",");
        if (params.length >= 1) {
            mPid = params[0];
            log("pid : " + mPid);
            // ctx must be an Activity, since it is cast here and in loadAd and addAdRootView.
            if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            // Loading starts only from the init success callback, so true below means the request
            // was started, not that an ad loaded. An init failure fails the request.
            AdmobSdkInitializer.getInstance().initSDK(ctx, "", new AdInitCallbacks.InitCallback() {
                @Override
                public void onInitSucceed(Object result) {
                    loadAd();
                }

                @Override
                public void onInitFail(Object error) {
                    notifyRequestAdFail("init fail " + error);
                }
            });

            return true;
        }
        return false;
    }


    private void loadAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("loadAd");
                // Any previous AdView is destroyed before it is replaced, so only the newest
                // banner stays alive and bound to bannerListener.
                if (mBanner != null) {
                    mBanner.destroy();
                }
                mBanner = new AdView(ctx);
                mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        if (adValue == null) {
                            return;
                        }
                        // Micros become currency units: 1,250,000 micros gives 1.25.
                        double localAmount = (double) adValue.getValueMicros() / 1000000.0d;
                        RevenueReporter.AdsRevenueBean adsRevenueBean = new RevenueReporter.AdsRevenueBean(localAmount, jaltaVikConfig.platId, adzConfig.adzCode, mBannerLoadName);
                        adsRevenueBean.setPrecisionType(adValue.getPrecisionType());
                        // The creative id is attached only when AdMob itself served the ad rather
                        // than a mediated network.
                        if (TextUtils.equals(mBannerLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                            adsRevenueBean.setCreativeId(creativeId);
                        }
                        // The revenue filter runs before the zero check and can drop the event
                        // before any price is saved or reported.
                        if (!RevenueReporter.getInstance().canReportAdmobPurchase(adsRevenueBean, adzConfig.priceFilterMap)) {
                            return;
                        }
                        if (adValue.getValueMicros() <= 0) {
                            return;
                        }

                        // 保存竞价用户收集回传
                        saveUserValueGroupPrice(localAmount);
                        // 价格
                        String amount = DataUtils.formatPrice(adValue.getValueMicros());
                        // 回传渠道竞价
                        if (TextUtils.equals(mBannerLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                            // AdMob-served prices go to the channel report; other prices are
                            // reported at once against the slot's pending show id, or saved under
                            // adzId when there is no show id yet.
                            reportAdvPrice(amount, 1);
                        } else {
                            //自有广告价格广播  比价使用
                            String showId = AdShowPriceManager.getInstance().getShowIdValue(adzConfig.adzId);
                            if (!TextUtils.isEmpty(showId)) {
                                AdShowPriceManager.getInstance().reportPrice(showId, amount, mPid);
                            } else {
                                AdShowPriceManager.getInstance().saveShowPrice(adzConfig.adzId, amount);
                            }
                        }

                        // 回传三方竞价
                        reportUnionAdvPrice(amount);

                    }
                });


                mBanner.setAdUnitId(mPid);
                AdSize adSize;
                // Portrait sizes the banner to the screen width. Landscape uses a fixed 360 dp,
                // the same width addBannerView gives the layout.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int width = DisplayUtils.getScreenWidth(ctx);
                    adSize = getAdSize(width);
                } else {
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                }

                mBanner.setAdSize(adSize);
                mBanner.setAdListener(bannerListener);
                mBanner.loadAd(getRequest(ctx));
                // The rotation request time is stamped here when the load starts, and again in
                // onAdFailedToLoad.
                setRotaRequestTime();
                reportUnionRequest();
            }
        });

    }

    @Override
    public void startShowAd() {
        if (isLoaded()) {
            AdShowTracker.trackShow();
            addAdRootView();
            addBannerView();
        }
    }

    private void addBannerView() {
        RelativeLayout.LayoutParams rlp;
        int orientation = ctx.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // 360 dp is converted to pixels so the landscape slot matches the 360 dp ad size
            // requested in loadAd.
            rlp = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(ctx, 360.0F),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The banner goes into adRootView, which addAdRootView has just attached to the activity.
        this.adRootView.addView(this.mBanner, rlp);
    }

    /**
     * Field initializers run after the super constructor returns, so this uses whatever ctx the
     * base constructor left.
     */
    private RelativeLayout adRootView = new RelativeLayout(this.ctx);

    private void addAdRootView() {
        // Detaching first keeps a second show from adding a view that already has a parent, which
        // addContentView rejects with an IllegalStateException.
        clearAdRootView();
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity) this.ctx).addContentView(this.adRootView, flp);
    }

    private void clearAdRootView() {
        this.adRootView.removeAllViews();
        ViewGroup viewGroup = (ViewGroup) this.adRootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(adRootView);
        }
    }

    /**
     * Converts a pixel width, capped at 1536, to dp. For example, 1080 px at density 2.75 gives
     * 392 dp after truncation, and 2000 px at density 2 is capped to 1536 and gives 768 dp.
     */
    private AdSize getAdSize(int screenWidth) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = screenWidth;

        if (adWidthPixels > 1536) {
            adWidthPixels = 1536;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth);
    }

    private AdRequest getRequest(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        // This extra asks AdMob to serve the banner as collapsible, anchored at the bottom edge.
        map.put("collapsible", "bottom");
        return AdmobManager.getInstance().getRequest(context, map, mPid);
    }

    @Override
    public void postCollapseClose() {
        log(" onCollapseClose ");
        // mBanner is destroyed but keeps its reference, so onPause, onResume and
        // onFinishClearCache can still reach it.
        if (mBanner != null) {
            mBanner.setVisibility(View.GONE);
            mBanner.destroy();
        }
        clearAdRootView();
        // Slots with the INTERSTITAL5 code skip the close notification; this is the same code that
        // needAddFullScreenView checks.
        if (!("INTERSTITAL5".equals(adzConfig.adzCode))) {
            notifyCloseAd();
        }
    }

    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            isLoaded = false;
            // A failed load always counts the request, while a successful one counts it only when
            // AdMob served the ad.
            reportRequestAd();
            log("FailedToLoad = " + error.getCode());
            String msg = "FailedToLoad = " + error.getCode();
            notifyRequestAdFail(msg);
            AdReportManager.AdErrorInfo adErrorInfo = new AdReportManager.AdErrorInfo(error.getCode(), error.getMessage());
            AdReportManager.getInstance().reportErrorMsg(adErrorInfo);

            setRotaRequestTime();
        }

        @Override
        public void onAdLoaded() {
            if (!isLoaded) {
                log("onAdLoaded");
                isLoaded = true;
                // If there is no response info, mBannerLoadName keeps its earlier value, which
                // starts as an empty string.
                if (mBanner.getResponseInfo() != null) {
                    mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
                }
                log(" Banner Loaded name : " + mBannerLoadName);
                // Data reporting stays on only for AdMob-served ads; a mediated network turns
                // canReportData off.
                if (!TextUtils.equals(mBannerLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                    canReportData = false;
                } else {
                    canReportData = true;
                    reportRequestAd();
                }
                AdReportManager.getInstance().reportAdSuccess();
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdOpened() {
            log("Opened");
        }

        @Override
        public void onAdClosed() {
            log("Closed");
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
            notifyShowAd();
        }
    };

    @Override
    public void onPause() {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    /**
     * The listener is detached before destroy so no late callbacks reach this adapter. Nulling
     * mBanner also makes isLoaded() false.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mBanner != null) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }


    @Override
    public boolean needAddFullScreenView() {
        // A full-screen view is needed only for the INTERSTITAL5 slot; every other code returns
        // false.
        if ("INTERSTITAL5".equals(adzConfig.adzCode)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        return mBanner != null && isLoaded;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

}
