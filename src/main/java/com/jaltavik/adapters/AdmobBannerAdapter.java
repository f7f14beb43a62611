/*
 * Loads and shows an AdMob anchored adaptive banner for one slot. startRequestAd checks the
 * configured unit id, the hosting Activity and the AdMob SDK state. It then builds the AdView on
 * the UI thread, sizes it for the current orientation and starts the load. bannerListener turns
 * the SDK callbacks into the base class's request, show, click and close notifications.
 * startShowAd later attaches that same AdView using the height measured at request time, and
 * onFinishClearCache detaches and destroys it.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import common.DisplayUtils;
import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;
import utils.AdReportManager;
import utils.AdReportManager.AdErrorInfo;
import utils.AdsConfigUtil;
import utils.AdLog;

/**
 * Banner 广告 admob 适配器
 */
public class AdmobBannerAdapter extends BaseBannerAdapter {

    // 广告的id
    private String mPid;
    // 广告的布局
    private AdView mBanner = null;
    // 广告是否有点击
    private boolean mHasBannerClick = false;
    // 广告是否有请求回来
    private boolean mRequestBack = false;

    /**
     * Banner height in pixels, computed from the chosen AdSize on the UI thread during
     * startRequestAd and reused as the layout height in startShowAd.
     */
    private int mBannerHeight;
    // 渠道ID
    public static final int JALTAVIK_ID = 807;
    public static final int JALTAVIK_ID2 = 881;

    public AdmobBannerAdapter(ViewGroup parentContainer, Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(parentContainer, context, platConfig, adzConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The config must hold at least two comma-separated values. The unit id is rebuilt from
        // the first two joined by a comma, so "a,b,c" gives "a,b" and anything after the second
        // value is dropped.
        String[] ids = jaltaVikConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }

        mPid = ids[0] + "," + ids[1];

        log("pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx is cast to Activity here and below, so this adapter needs an Activity context; a
        // finishing Activity refuses the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When AdMob is not initialised yet, initialisation is started without a callback and this
        // request fails at once. A later call can go ahead once the SDK is ready.
        if (!AdmobSdkInitializer.getInstance().isInit()) {
            AdmobSdkInitializer.getInstance().initSDK(ctx, "", null);
            return false;
        }

        // Cleared for each request, so the first onAdLoaded or onAdFailedToLoad is accepted and
        // any later result for this request is ignored.
        mRequestBack = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new AdView is built for every request. In portrait its width follows the
                // screen; in landscape it is fixed at 360 dp, matching the width startShowAd gives
                // the layout.
                mBanner = new AdView(ctx);
                mBanner.setAdUnitId(mPid);
                AdSize adSize;
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int width = DisplayUtils.getScreenWidth(ctx);
                    adSize = getAdSize(width);
                } else {
                    int width = 360;
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, width);
                }
                mBanner.setAdSize(adSize);
                mBanner.setAdListener(bannerListener);
                mBanner.loadAd(getRequest(ctx));
                mBannerHeight = adSize.getHeightInPixels(ctx);
                AdLog.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);
            }
        });

        return true;
    }

    /**
     * Caps the pixel width at 1536 and converts it to dp with the display density. For example,
     * 1080 px at density 2.75 gives 392 dp, while 2000 px at density 2.0 is capped to 1536 and
     * gives 768 dp.
     */
    private AdSize getAdSize(int inAdWidth) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        final int maxWidth = 1536;
        int adWidth = inAdWidth;
        if (inAdWidth > maxWidth) {
            adWidth = maxWidth;
        }
        int adWidthDp = (int) (adWidth / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidthDp);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBanner == null) {
                    return;
                }
                RelativeLayout.LayoutParams adParams;
                // Portrait fills the parent's width, and landscape uses 360 dp converted to
                // pixels. Either way the height is the one measured at request time, and the view
                // is centred horizontally above the configured bottom margin.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
                } else {
                    adParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(ctx, 360.0f), mBannerHeight);
                }
                adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adParams.bottomMargin = AdsConfigUtil.getAdmobBannerBottomMargin();
                addAdView(mBanner, adParams);
            }
        });
    }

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

    @Override
    public void onFinishClearCache() {
        // The AdView is removed from rootView before it is destroyed, and its listener is detached
        // so no later callback reaches this adapter.
        if (bannerListener != null) {
            bannerListener = null;
        }

        if (rootView != null && mBanner != null) {
            rootView.removeView(mBanner);
        }

        if (mBanner != null) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }


    private com.google.android.gms.ads.AdListener bannerListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdClicked() {
            log("onAdClicked");
            // onAdClicked and onAdOpened share this flag, so whichever arrives first reports the
            // click and the other is ignored until the next accepted load resets it.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            log("FailedToLoad = " + loadAdError.getCode() + " " + loadAdError.getMessage());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
            AdReportManager.getInstance().reportErrorMsg(new AdErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLoaded() {
            // Ignored once the AdView has been destroyed, or when a result for this request was
            // already handled.
            if (mBanner == null) {
                return;
            }
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            log("Loaded");
            mHasBannerClick = false;
            // The response id, when present, is stored as the creative id before success is
            // reported.
            ResponseInfo responseInfo = mBanner.getResponseInfo();
            if (responseInfo != null) {
                String creativeId = responseInfo.getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            AdReportManager.getInstance().reportAdSuccess();
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
    };

    private AdRequest getRequest(Context context) {
        return AdmobManager.getInstance().getRequest(context, null, mPid);
    }

    private void log(String msg) {
        String tag = jaltaVikConfig.platId + "------A4g Banner ";
        AdLog.LogDByDebug(tag + msg);
    }

}
