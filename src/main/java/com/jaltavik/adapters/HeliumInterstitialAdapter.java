/*
 * Loads and shows a Helium interstitial for a client-to-server bid, keeping a per-placement ad
 * instance that can outlive a single request. startRequestAd splits adIdVals into app id,
 * signature and placement id, and initializes the SDK through HeliumSdkManager. It then either
 * adopts an already loaded instance from HeliumAdsCache or calls load to create a new one. Both
 * paths end in notifyAdLoad, which turns the winning bid into a price and report parameters. When
 * a request times out mid-load, requestC2STimeOut parks the loading instance in the cache under
 * placementId plus the adz key, so a later request can reuse it instead of loading again.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import common.DataUtils;
import config.AdzConfig;
import config.AdPlatConfig;
import config.AdVirIds;
import gson.config.bean.local.VirIds;
import listeners.AdPlatListener;
import utils.AdLog;
import utils.BiddingPidManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeliumInterstitialAdapter extends JaltaVikAdapterBase {

    public static final int JALTAVIK_C2S_ID = 128;

    /**
     * Third comma-separated value of adIdVals, set by startRequestAd; together with
     * getPlatAdzCodeAdzTypeKey() it forms the HeliumAdsCache key.
     */
    private String placementId;
    private HeliumInterstitialAd mHeliumInterstitialAd;
    /**
     * Set only by load, so a timeout caches an instance this adapter created and is still loading,
     * never one it took from the cache.
     */
    private boolean isStartLoad;
    /**
     * True when the ad was taken from HeliumAdsCache; onAdShown then also reports a
     * show-after-timeout event.
     */
    private boolean isCacheInstance;
    /**
     * Set by notifyAdLoad on an error-free result and cleared at each startRequestAd, so isLoaded
     * reflects only the current request.
     */
    private boolean isLoad = false;
    private AdVirIds mVirIds = null;
    /**
     * Filled by setBidPlatformId after a priced win and read through getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    public int getMediationType() {
        return 73;
    }

    /**
     * True when a cached instance for this placement exists but has not finished loading, that is,
     * an earlier timed-out load is still in flight. Fewer than three ids or an empty placement id
     * gives false.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        String[] ids = jaltaVikConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }
        String placementId = ids[2];
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        String key = placementId + "_" + getPlatAdzCodeAdzTypeKey();
        CachedHeliumAd cachedHeliumAd = HeliumAdsCache.getHeliumAds(key);
        if (cachedHeliumAd == null) {
            return false;
        }
        return !cachedHeliumAd.isLoadAds();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        // After a timeout the instance may have been handed to HeliumAdsCache, so it is destroyed
        // only when the request did not time out.
        if (mHeliumInterstitialAd != null && !isTimeOut) {
            mHeliumInterstitialAd.destroy();
            mHeliumInterstitialAd = null;
        }
    }

    public HeliumInterstitialAdapter(Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(context, platConfig, adzConfig, listener);
    }


    /**
     * Reports one bid request per child virtual id, with the fixed mediation type and this
     * adapter's C2S id; a null or empty list reports nothing.
     */
    public void reportChildBidRequest() {
        List<VirIds> virIdsList = jaltaVikConfig.admobPlatVirIds;
        if (virIdsList != null && !virIdsList.isEmpty()) {
            for (VirIds virIds : virIdsList) {
                int childPlatId = virIds.getPlatformId();
                int adzPlat = virIds.getAdzPlat();
                String virId = virIds.getVirId();
                reportBidPriceRequest(childPlatId, adzPlat, virId, 73, JALTAVIK_C2S_ID);
            }
        }
    }

    @Override
    public void requestC2STimeOut() {
        log(" requestC2STimeOut");

        // keep the still-loading ad so a later request can reuse it
        if (isStartLoad && mHeliumInterstitialAd != null) {
            // The key must match the one built in onInitSucceed and isRequestingC2SInstanceAds, or
            // the parked ad would never be found again.
            String key = placementId + "_" + getPlatAdzCodeAdzTypeKey();
            CachedHeliumAd heliumAds = new CachedHeliumAd(key, mHeliumInterstitialAd);
            HeliumAdsCache.putHeliumAds(key, heliumAds);
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Reset first so a failed or rejected request never reports a previous ad as loaded.
        isLoad = false;

        String[] ids = jaltaVikConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }
        String appId = ids[0];
        String appSignature = ids[1];
        placementId = ids[2];
        log("appid : " + appId);
        log("appSignature : " + appSignature);
        log(" pid : " + placementId);
        // All three ids must be non-empty and the context an Activity that is not finishing;
        // otherwise false is returned and nothing is initialized.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature) && !TextUtils.isEmpty(placementId)
                && ctx != null && !((Activity) ctx).isFinishing()) {
            HeliumSdkManager.getInstance().initSDK(ctx, jaltaVikConfig.adIdVals, new AdInitCallbacks.InitCallback() {
                @Override
                public void onInitSucceed(Object result) {
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    // Once the request has timed out, init success neither reuses a cached ad nor
                    // starts a load.
                    if (isTimeOut) {
                        return;
                    }

                    String key = placementId + "_" + getPlatAdzCodeAdzTypeKey();
                    CachedHeliumAd heliumAds = HeliumAdsCache.getHeliumAds(key);
                    // Any existing entry stops a new load: a loaded one is taken over, while one
                    // still loading makes this call return without loading or notifying.
                    if (heliumAds != null) {
                        if (heliumAds.isLoadAds() && heliumAds.getmHeliumInterstitialAd() != null) {
                            log("存在缓存单例heliumAds 直接使用");
                            isCacheInstance = true;
                            // Removed before use so no other request adopts the same instance, and
                            // the listener is replaced so its callbacks reach this adapter.
                            HeliumAdsCache.removeHeliumAds(key);
                            mHeliumInterstitialAd = heliumAds.getmHeliumInterstitialAd();
                            mHeliumInterstitialAd.setHeliumFullscreenAdListener(heliumFullscreenAdListener);
                            final HeliumAdInfo adInfo = heliumAds.getAdInfo();
                            // The cached load result is replayed through notifyAdLoad 500 ms later
                            // on the main thread, rather than inside the init callback.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyAdLoad(adInfo.getPlacementName(), adInfo.getLoadId(), adInfo.getBidInfo(), adInfo.getHeliumAdError());
                                }
                            }, 500);
                        }
                        return;
                    }

                    load(placementId);
                }

                @Override
                public void onInitFail(Object fail) {
                    log("init fail: " + fail);
                    notifyRequestAdFail("init fail " + fail);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * isStartLoad is set before the instance exists, and bid requests are reported before load()
     * so they precede any onAdCached result.
     */
    private void load(String placementId) {
        isStartLoad = true;
        mHeliumInterstitialAd = new HeliumInterstitialAd(ctx, placementId, heliumFullscreenAdListener);
        reportChildBidRequest();
        reportUnionBidRequest();
        mHeliumInterstitialAd.load();
    }

    @Override
    public void startShowAd() {
        log(" showAd ");

        // show() runs on the UI thread and is skipped when no instance was created or adopted.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mHeliumInterstitialAd != null) {
                        mHeliumInterstitialAd.show();
                    }
                }
            });
        }
    }

    public HeliumFullscreenAdListener heliumFullscreenAdListener = new HeliumFullscreenAdListener() {
        @Override
        public void onAdCached(@NonNull String placementName, @NonNull String loadId, @NonNull Map<String, String> bidInfo, @Nullable ChartboostMediationAdException heliumAdError) {
            // Fresh loads and cached replays share notifyAdLoad.
            notifyAdLoad(placementName, loadId, bidInfo, heliumAdError);
        }

        @Override
        public void onAdShown(@NonNull String placementName, @Nullable ChartboostMediationAdException heliumAdError) {
            log(" onAdShown");

            notifyShowAd();

            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdImpressionRecorded(@NonNull String placementName) {
            log(" onImpressionRecorded");
        }

        @Override
        public void onAdClicked(@NonNull String placementName) {
            log("onAdClick placementName: " + placementName);

            notifyClickAd();
        }

        @Override
        public void onAdRewarded(@NonNull String placementName) {
            log(" onAdRewarded ");
        }

        @Override
        public void onAdClosed(@NonNull String placementName, @Nullable ChartboostMediationAdException heliumAdError) {
            log("onAdClose placementName: " + placementName + " heliumAdError: " + heliumAdError);

            notifyCloseAd();
        }
    };

    /**
     * An error ends the request as failed. Otherwise auction-id becomes the creative id,
     * partner_id picks the child virtual ids, and price is divided by 1000, so a price of "2500"
     * gives an ecpm of 2.5. The ad counts as loaded even at zero ecpm, but bid success and
     * platform parameters are reported only for a positive ecpm.
     */
    private void notifyAdLoad(@NonNull String placementName, @NonNull String loadId, @NonNull Map<String, String> bidInfo, @Nullable ChartboostMediationAdException heliumAdError) {
        log("onAdCache placementName: " + placementName + " heliumAdError: " + heliumAdError);
        log("onAdCache loadId: " + loadId);
        if (heliumAdError != null) {
            notifyRequestAdFail(heliumAdError.getMessage());
            return;
        }

        String creativeId = DataUtils.getStringOrDefault(bidInfo.get("auction-id"), "");
        log(" creativeId:" + creativeId);
        setCreativeId(creativeId);
        String partnerId = DataUtils.getStringOrDefault(bidInfo.get("partner_id"), "");
        mVirIds = BiddingPidManager.getInstance().getVirIdsByName(adzConfig, partnerId, JALTAVIK_C2S_ID);
        double ecpm = DataUtils.parseDouble(bidInfo.get("price")) / 1000.0;
        log("didReceiveWinningBid ecpm: " + ecpm);
        isLoad = true;
        if (ecpm > 0) {
            reportUnionBidRequestSuccess(ecpm);
            setBidPlatformId();
        }

        notifyRequestAdSuccess(ecpm);
    }

    private void setBidPlatformId() {
        // Writes the child platform fields for mVirIds into extraReportParameter, with this
        // adapter's platId as parent.
        BiddingPidManager.setChildParam(extraReportParameter, mVirIds, jaltaVikConfig.platId, getMediationType());
    }

    private void log(String msg) {
        String tag = jaltaVikConfig.platId + "------Helium C2S inter ";
        AdLog.LogDByDebug(tag + msg);
    }
}
