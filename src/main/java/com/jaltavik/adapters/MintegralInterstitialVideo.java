/*
 * Loads and shows a Mintegral interstitial video through MBInterstitialVideoHandler as an adapter.
 * startRequestAd takes the unit id from the third comma-separated config entry and starts the SDK.
 * Once init succeeds, load reuses or creates the handler on the UI thread and either reports an ad
 * that is already ready or starts a load. One shared listener turns SDK callbacks into adapter
 * notifications; canReportVideoComplete is set on show and read on close to decide whether
 * completion and reward are sent. onFinishClearCache clears the handler's listener and drops both
 * references.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig;
import listeners.AdPlatListener;
import config.AdzConfig;
import utils.AdLog;

public class MintegralInterstitialVideo extends AbstractInterstitialAdapter {
    public static final int JALTAVIK_ID = 241;
    private MBInterstitialVideoHandler videoHandler = null;
    private static String TAG = "------Mintegral Inters To Video ";
    private String mPid;
    /**
     * Set to true only by onAdShow and read by onAdClose. It is cleared before each show and on
     * show failure, so completion and reward are sent only for an ad that actually appeared.
     */
    private volatile boolean canReportVideoComplete = false;
    /**
     * One listener shared by every handler this adapter creates.
     */
    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // The load callback alone is not enough: success is sent only if the handler is also
            // ready, otherwise the request is failed.
            if (videoHandler != null && videoHandler.isReady()) {
                String requestId = videoHandler.getRequestId();
                log("creativeId:" + requestId);
                // The handler's request id serves as the creative id.
                setCreativeId(requestId);

                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onVideoLoadFail:" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onShowFail:" + errorMsg);
            // A failed show cannot earn a reward, so the flag is cleared and the ad is reported
            // closed right after the error.
            canReportVideoComplete = false;
            notifyShowAdError(0, errorMsg);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose:"+ rewardInfo.isCompleteView());
            // The reward is granted whenever the ad was shown, whatever
            // rewardInfo.isCompleteView() says; that value is only logged.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdCloseWithIVReward  b :"+rewardInfo.isCompleteView() +" i : "+ mBridgeIds.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow:"+mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete: "+ mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked: "+mBridgeIds.getUnitId());
            notifyClickAd();
        }
    };

    public MintegralInterstitialVideo(Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(context, platConfig, adzConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    private void log(String msg) {
        AdLog.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before showing, so a close without onAdShow sends no completion or reward.
                canReportVideoComplete = false;
                // If the handler is not ready, nothing is shown and no callback follows.
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if(interstitialVideoListener != null){
            interstitialVideoListener = null;
        }

        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        // At least three comma-separated entries are needed. Only the third is the unit id, so
        // "a,b,c" gives "c", while the whole string goes to the SDK initialiser.
        String[] strings = jaltaVikConfig.adIdVals.split(",");
        if (strings.length < 3) {
            return false;
        }

        String unitId = strings[2];
        log(" unitid: " + unitId);

        if (TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returns true as soon as init starts; the result arrives later as notifyRequestAdSuccess
        // or notifyRequestAdFail from the init callback or the listener.
        AdSdkInitializer.getInstance().initSDK(ctx, jaltaVikConfig.adIdVals, new AdInitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                load(unitId);
            }

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail("init fail " + error);
            }
        });

        return true;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * A new handler is built when none exists or the unit id has changed; otherwise the existing
     * one is reused, so an ad already made ready by an earlier load is reported at once.
     */
    private void load(String placementId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(videoHandler == null || !placementId.equals(mPid)){
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", placementId);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }

                mPid = placementId;
                //已有可用广告时直接回调成功，否则发起加载
                if (videoHandler.isReady()) {
                    log("load isReady ");
                    String requestId = videoHandler.getRequestId();
                    log("creativeId:" + requestId);
                    setCreativeId(requestId);

                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });
    }
}
