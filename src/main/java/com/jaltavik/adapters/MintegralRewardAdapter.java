/*
 * Adapts a Mintegral rewarded video to the shared interstitial adapter base. startRequestAd takes
 * the third comma-separated field of adIdVals as the unit id and initializes the SDK. loadVideo
 * then reuses or creates the video handler on the UI thread, reporting success at once if an ad is
 * cached and loading otherwise. mRewardVideoListener turns SDK events into the base class's notify
 * calls. startShowAd plays only a ready ad, and onFinishClearCache detaches and drops the handler.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import config.AdPlatConfig;
import listeners.AdPlatListener;
import config.AdzConfig;
import utils.AdLog;

public class MintegralRewardAdapter extends AbstractInterstitialAdapter {
    public static final int JALTAVIK_ID = 661;//广告平台标识
    /**
     * Not final: log reassigns it on every call.
     */
    private static String TAG = JALTAVIK_ID+"------Mintegral Video ";

    private MBRewardVideoHandler mMTGRewardVideoHandler = null;
    private String mPid;

    public MintegralRewardAdapter(Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(context, platConfig, adzConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        if(mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null){
            // The listener is detached before the handler is dropped, and the next loadVideo then
            // builds a fresh handler.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // With "a,b,c" the unit id is "c"; fewer than three fields fail at once. The whole unsplit
        // string is still passed to initSDK.
        String[] idVals = jaltaVikConfig.adIdVals.split(",");

        if (idVals.length < 3){
            return false;
        }
        final String unitid = idVals[2];
        log(" unitid: "+unitid);
        if (!TextUtils.isEmpty(unitid)) {
            if (ctx != null && !((Activity)ctx).isFinishing()) {
                AdSdkInitializer.getInstance().initSDK(ctx, jaltaVikConfig.adIdVals, new AdInitCallbacks.InitCallback() {
                    @Override
                    public void onInitSucceed(Object result) {
                        loadVideo(unitid);
                    }

                    @Override
                    public void onInitFail(Object error) {
                        notifyRequestAdFail("init fail " + error);
                    }
                });
                // True only means init was started; the load result arrives later through
                // notifyRequestAdSuccess or notifyRequestAdFail.
                return true;
            }
        }
        // An empty unit id or a finishing Activity returns false without any notify call.
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity)ctx).isFinishing()) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again on the UI thread; if the ad is not ready nothing
                    // is shown and no error is reported.
                    if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
                        mMTGRewardVideoHandler.show();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    private void loadVideo(String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is kept only while the unit id stays the same. A different id builds
                // a new handler, and mPid is updated afterwards for the next comparison.
                if (mMTGRewardVideoHandler == null || !unitid.equals(mPid)) {
                    mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "",  unitid);
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }
                mPid = unitid;
                // A cached ad is reported as loaded immediately, without a new load.
                if (mMTGRewardVideoHandler.isReady()){
                    log("广告已经缓存，可以直接播放");
                    String creativeId = mMTGRewardVideoHandler.getRequestId();
                    String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                    log("creativeId:"+creativeId);
                    log(" creativeIdWithUnitId:"+creativeIdWithUnitId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                }else {
                    log("广告已经没有缓存，重新load");
                    mMTGRewardVideoHandler.load();
                }
            }
        });
    }
    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:"+mBridgeIds.getUnitId());
            // Readiness is checked again after the success callback; if the ad is not ready the
            // request is reported as failed.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:"+creativeId);
                log(" creativeIdWithUnitId:"+creativeIdWithUnitId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow");
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onShowFail");
            notifyShowAdError(0,errorMsg);
            // A show failure is reported as an error and then as a close, so the caller's flow
            // ends the same way as a normal close.
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete");
            notifyVideoCompleted();
            // Completion also grants the reward, with an empty string passed as its argument.
            notifyVideoRewarded("");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }
    };

    private void log(String msg) {
        // The tag is rebuilt on each call from the configured plat id, not from JALTAVIK_ID.
        TAG  = jaltaVikConfig.platId+"------Mintegral Video ";
        AdLog.LogDByDebug(TAG + msg);
    }

}
