/*
 * Runs a Unity Ads interstitial. startRequestAd splits out the game and placement ids, initialises
 * the SDK, then loads the placement. The load listener sets adLoaded and reports success once.
 * startShowAd shows the placement on the UI thread and clears the flag. The show listener turns
 * show start, click, completion and failure into show, click, error and close notifications.
 * adLoaded is the shared state that isLoaded reports and that the timeout and clear-cache paths
 * reset.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import common.PrefsHelper;
import config.AdzConfig;
import config.AdPlatConfig;
import listeners.AdPlatListener;
import utils.AdLog;

public class UnityInterstitialAdapter extends JaltaVikAdapterBase {

    public static final int JALTAVIK_ID = 642;

    /**
     * Answers isLoaded and blocks repeat success notifications. It is set by the load listener and
     * cleared on init success, show, timeout and clear cache.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // Only the first load callback after a reset reports success; a repeat while adLoaded
            // is still true is ignored.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String errorMsg) {
            log("onUnityAdsFailedToLoad 广告 error :"+unityAdsLoadError.name());
            notifyRequestAdFail(errorMsg);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String errorMsg) {

            log("onUnityAdsShowFailure error: "+errorMsg);
            // A show failure reports an error with code 0 followed by a close, so the caller sees
            // the show end.
            notifyShowAdError(0,errorMsg);
            notifyCloseAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete  ");
            notifyCloseAd();
        }
    };

    public UnityInterstitialAdapter(Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(context, platConfig, adzConfig, listener);
    }

    private void log(String msg){
        String tag = jaltaVikConfig.platId + "------Unity Interstitial ";
        AdLog.LogDByDebug( tag + msg);
    }

    @Override
    public int getShowOutTime() {
        // While the UNITY_IS_SHOW_FLAG preference is false (its default), the show timeout is
        // 60000 ms, that is 60 s. Once it is true, the base class value applies.
        boolean isShow = PrefsHelper.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isShow){
            log("getShowOutTime unity set 60 s");
            return 60000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The flag is cleared only while the Activity is alive; with a finishing Activity,
        // adLoaded keeps its value.
        if (ctx != null && !((Activity)ctx).isFinishing()) {
            adLoaded = false;
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx != null && !((Activity)ctx).isFinishing()) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("startShowAd:" + placementId);
                    UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
                }
            });

            // Cleared right after the show is scheduled, before UnityAds.show runs on the UI
            // thread, so isLoaded turns false immediately.
            adLoaded = false;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // A timeout drops the loaded state before finish() is called.
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String[] pidsplit = jaltaVikConfig.adIdVals.split(",");
        // needs both the game id and the placement id
        if (pidsplit.length < 2) {
            return false;
        }
        String gameId = pidsplit[0];
        placementId = pidsplit[1];
        // Loading starts only after initialisation succeeds. An init failure fails the request.
        // The true returned below means only that the request started; the result arrives through
        // mUnityLoadListener.
        UnityAdsInitManager.getInstance().initSDK(ctx, gameId, new AdInitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                log("广告开始请求 placementId:" + placementId);
                // Reset before each load, so this load's success is reported even if an earlier ad
                // was never shown.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail("init fail " + error);
            }
        });


        return true;
    }
}
