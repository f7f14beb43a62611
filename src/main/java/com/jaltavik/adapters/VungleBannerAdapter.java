/*
 * Requests and shows a Vungle banner in a host ViewGroup. startRequestAd reads "appId,placementId"
 * from the config, makes sure the SDK is initialized, then creates and loads a VungleBannerView.
 * The listener reports load, failure, impression and click events to the base class. startShowAd
 * attaches the loaded view on the UI thread, and onFinishClearCache detaches and finishes it.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;
import utils.AdLog;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

public class VungleBannerAdapter extends BaseBannerAdapter {

    public final static int JALTAVIK_ID = 111;

    private VungleBannerView bannerView;
    /**
     * Set again from the second id field on every request.
     */
    private String placementId = null;

    private void log(String msg)
    {
        String tag = jaltaVikConfig.platId+"------Vungle Banner ";
        AdLog.LogDByDebug(tag + msg);
    }

    public VungleBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(rootView, ctx, platConfig, adzConfig, listener);
    }

    @Override
    public void onFinishClearCache()
    {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);
        // ①vungle Banner 释放
        if (null != bannerView)
        {
            // The view is removed from its parent first and then finished. Its listener is cleared
            // so late SDK callbacks no longer reach this adapter, and the field is set to null so
            // startShowAd adds nothing.
            if (null != rootView)
            {
                rootView.removeView(bannerView);
            }
            bannerView.finishAd();
            bannerView.setAdListener(null);
            bannerView = null;
        }
    }

    @Override
    public boolean startRequestAd()
    {
        // ctx is cast to Activity. A finishing activity makes the request fail at once with false.
        if (ctx != null && !((Activity)ctx).isFinishing()) {
            String[] idVals = jaltaVikConfig.adIdVals.split(",");
            // String.split drops trailing empty fields. So "appA,plB" gives two fields, while
            // "appA," gives one field and returns false here.
            if (idVals.length < 2) {
                return false;
            }

            String appId = idVals[0];
            placementId = idVals[1];

            log("广告开始 appId："+appId+" placementId:"+placementId);

            // ①Vungle 校验SDK是否初始化
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId))
            {
                // Without an initialized SDK, initialization starts with the app id and this
                // request fails. A later request can proceed once isInit is true.
                if (!VungleSdkManager.getInstance().isInit()) {
                    // 初始化广告SDK
                    VungleSdkManager.getInstance().initSDK(ctx,idVals[0],null);
                    log(" vungle not init");
                    return false;
                }

                // ③Vungle 创建广告
                bannerView = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);

                // ④Vungle 设置监听
                bannerView.setAdListener(bannerAdListener);

                // ⑤Vungle 请求广告
                bannerView.load(null);

                return true;
            }
            else
            {
                log("ID 填写异常");
            }
        }

        return false;
    }

    @Override
    public void startShowAd()
    {
        log(" startShowAd ");
        if (ctx != null && !((Activity)ctx).isFinishing())
        {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // bannerView can be null by the time the runnable runs if onFinishClearCache
                    // cleared it, and then nothing is added.
                    if (bannerView != null) {
                        addAdView(bannerView);
                    }
                }
            });
        }
    }

    /**
     * Shown is reported on the SDK impression, not when startShowAd adds the view. Play failures
     * go to notifyShowAdError with the SDK code and message.
     */
    public BannerAdListener bannerAdListener = new BannerAdListener() {
        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad "+vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log("onAdLeftApplication ");
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // Falls back to an empty creative id if baseAd is null, then reports success.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log("onAdStart ");
        }
    };
}
