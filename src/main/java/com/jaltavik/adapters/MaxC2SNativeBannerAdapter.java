/*
 * Loads an AppLovin MAX native ad and presents it as a banner. startRequestAd checks the pid and
 * SDK state, resets the revenue and report fields, and starts a MaxNativeAdLoader. Its load
 * callback stores the ad and its revenue, adds report entries for exchange wins, and calls
 * renderBannerView. That method builds a layout through NativeAdConfig and binds it with
 * createNativeAdView, and only then reports success with the revenue. startShowAd adds the view
 * only when both loadedNativeAd and maxNativeAdView are set. onFinishClearCache removes the view
 * and destroys the ad and the loader.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;
import utils.AdLog;
import render.NativeAdConfig;

public class MaxC2SNativeBannerAdapter extends BaseBannerAdapter {
    public static final int JALTAVIK_C2S_ID = 145;

    /**
     * Revenue of the last loaded ad as given by MaxAd.getRevenue. It is reset to 0 at each request
     * that reaches the loader.
     */
    private double ecpm = 0;
    private String mPid;
    private MaxAd loadedNativeAd;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxNativeAdView maxNativeAdView;
    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * getExtraReportParameter returns this same map, so callers see later clear and put calls on
     * it.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxC2SNativeBannerAdapter(ViewGroup adParent, Context ctx, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(adParent, ctx, platConfig, adzConfig, listener);
    }

    /**
     * Binds the rendered layout's view ids to MAX's native ad fields. The call to action goes to
     * the view id returned by getActionResId.
     */
    private MaxNativeAdView createNativeAdView(NativeAdConfig config) {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(config)
                .setMediaContentViewGroupId(config.getMediaViewResId())
                .setTitleTextViewId(config.getTitleResId())
                .setBodyTextViewId(config.getDescResId())
                .setIconImageViewId(config.getIconViewResId())
                .setOptionsContentViewGroupId(config.getAdchoiceViewResId())
                .setCallToActionButtonId(config.getActionResId())
                .build();

        return new MaxNativeAdView(binder, ctx);
    }

    private void log(String msg){
        String tag = jaltaVikConfig.platId + "------Max C2S Native Banner ";
        AdLog.LogDByDebug( tag + msg);
    }

    private void renderBannerView(final double ecpm) {
        // loadedNativeAd must already be set. This method is called only from onNativeAdLoaded,
        // right after that field is assigned.
        MaxNativeAd nativeAd = loadedNativeAd.getNativeAd();
        FrameLayout nativeView = new FrameLayout(ctx);
        // The FrameLayout becomes the native layout handed to NativeAdConfig, whose render reports
        // back through the callback below.
        NativeAdConfig nativeAdConfig = new NativeAdConfig.Builder()
                .setRenderType(2)
                .setNativeAdLayout(nativeView)
                .setMediaLayoutType(3)
                .setFixType(NativeAdConfig.FIX_WIDTH)
                .setRatio(nativeAd.getMediaContentAspectRatio())
                .build(ctx);

        nativeAdConfig.render(new NativeAdConfig.RenderCallback() {
            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail ");
                notifyRequestAdFail("");
            }

            @Override
            public void onRenderSuccess(NativeAdConfig adConfig) {
                log("onRenderSuccess ");
                MaxNativeAdView view = createNativeAdView(adConfig);
                // Stored even when the checks below fail. startShowAd also requires
                // loadedNativeAd, so a failed render is not shown.
                maxNativeAdView = view;
                // onFinishClearCache nulls loadedNativeAd. If it, the loader or rootView is
                // missing when rendering finishes, the request fails instead of binding the ad.
                if (nativeAdLoader != null && loadedNativeAd != null && rootView != null){
                    nativeAdLoader.render(view, loadedNativeAd);
                    // Success carries the ecpm captured at load, the same value getSDKPrice
                    // returns.
                    notifyRequestAdSuccess(ecpm);
                }else {
                    notifyRequestAdFail("");
                }
            }
        });
    }

    /**
     * Only APPLOVIN_EXCHANGE adds report entries. Any other network name leaves the map empty.
     */
    private void setBidPlatformId(String bidSource) {
        switch (bidSource){
            case NETWORKNAME_EXCHANGE:
                //补充平台id：APPLOVIN_EXCHANGE
                extraReportParameter.put("platformId", 146);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Non-positive revenue is reported as 0. For example, -0.5 gives 0, and 0.8 gives 0.8.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The view is removed and the field nulled only when rootView exists; otherwise the field
        // keeps the view.
        if (maxNativeAdView != null){
            if (rootView != null){
                rootView.removeView(maxNativeAdView);
                maxNativeAdView = null;
            }
        }

        // The ad is destroyed before the loader itself. The loader field is not nulled; the next
        // request that passes its checks replaces it.
        if (nativeAdLoader != null){
            if (loadedNativeAd != null){
                nativeAdLoader.destroy(loadedNativeAd);
                loadedNativeAd = null;
            }
            nativeAdLoader.destroy();
        }
    }

    @Override
    public boolean startRequestAd() {
        // The first comma-separated part of adIdVals is the pid. For example, "," splits to an
        // empty array and fails here. An empty string splits to one empty part, which the isEmpty
        // check below rejects.
        String[] split = jaltaVikConfig.adIdVals.split(",");
        if (split.length < 1){
            return false;
        }
        mPid = split[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)){
            return false;
        }

        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // When AppLovinSdkManager.InitAtRequest returns false, the request fails at once.
        if (!AppLovinSdkManager.getInstance().InitAtRequest()){
            return false;
        }

        // If the SDK is not yet initialised, this request sets the "max" mediation provider,
        // starts initialisation and fails. Loading happens only on a later request.
        if (!AppLovinSdkManager.getInstance().isInit()){
            AppLovinSdk sdk = AppLovinSdkManager.getInstance().getApplovinSdk(ctx);
            sdk.setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "",null);
            return false;
        }

        // Reset so this load reports neither the previous ad's revenue (getSDKPrice) nor its
        // exchange entries.
        ecpm = 0;
        extraReportParameter.clear();
        // Each request creates a new loader. The previous loader is destroyed only in
        // onFinishClearCache, not here.
        nativeAdLoader = new MaxNativeAdLoader(mPid, ctx);
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                log(" onNativeAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                log(" onNativeAdExpired ");
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                log(" onNativeAdLoadFailed error" + error.getMessage());
                notifyRequestAdFail("");
            }

            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
                log("onNativeAdLoaded MaxNativeAdView " + nativeAdView + " MaxAd " + ad);
                // A null ad is treated as a load failure.
                if (ad == null){
                    notifyRequestAdFail("");
                    return;
                }

                String revenuePrecision = ad.getRevenuePrecision();
                ecpm = ad.getRevenue();
                String networkName = ad.getNetworkName();
                log("Max auction success price " + ecpm + " network " + networkName + " getRevenuePrecision " + revenuePrecision);
                // Stored before rendering because renderBannerView reads the ad from this field.
                loadedNativeAd = ad;
                setBidPlatformId(networkName);
                renderBannerView(ecpm);
            }
        });
        if (nativeAdLoader != null)
            nativeAdLoader.loadAd();
        // true means only that loading started; the outcome arrives through the listeners above.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        // Shows only when both the ad and its bound view exist; otherwise nothing happens and no
        // error is reported. The show is notified before the view is added.
        if (loadedNativeAd != null && maxNativeAdView != null){
            notifyShowAd();
            addAdView(maxNativeAdView);
        }
    }
}
