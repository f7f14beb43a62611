/*
 * Manages one AppLovin MAX app-open ad for two flows: a cold-start splash and a hot-start splash
 * shown again later. initSplash binds the Activity context and a main-looper Handler that later
 * steps post to; loadSplash then races the ad load against a timeout, and mLoadCallBackFlag lets
 * only the first of load success, load failure or timeout reach the caller. The hot flow loads
 * through a timed task and shows the ad under a full-screen overlay. After a close, a display
 * failure or a load failure it schedules another load, either at once or after 60 seconds. Both
 * flows share one MaxAppOpenAd, one context and one set of caller listeners.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import report.FullScreenViewUtil;
import utils.AdLog;

/**
 *  说明:开屏广告管理类
 *  开屏广告(splash)使用:
 *  (1)初始化 initSplash
 *  (2)请求 loadSplash
 *  (3)显示 showSplash
 *  热启动广告(hotsplash)使用：
 *  (1)加载 loadHotSplash
 *  (2)显示 showHotSplash，根据结果判断是否进行其他操作
 */
public class AppOpenAdManager {
    private static final String TAG = "MaxAppOpenAdManager ";
    //最大请求超时秒数
    private static final int SPLASH_MAX_REQUEST_TIME = 8;

    // the single instance of this AppOpenManager
    private static volatile AppOpenAdManager instance;
    /**
     * Only one ad object is live at a time; loadAd destroys the previous one before creating the
     * next.
     */
    private MaxAppOpenAd mAppOpenAd;
    /**
     * Cast to Activity in several places, so it must hold an Activity. It is cleared when a splash
     * is hidden or fails, which makes later loads return early until initSplash is called again.
     */
    private Context mContext;
    //请求超时时间（秒）
    private int mRequestOutTime = 3;
    private FullScreenViewUtil fullScreenViewUtil = null;
    //是否回调过网络请求状态
    private boolean mLoadCallBackFlag;
    private Handler mHandler;
    //热启动广告是否已关闭
    private boolean isHotSplashClose;
    private String mHotSplashPid;

    private SplashAdCallback mAppOpenSplashListener;
    private AdRevenueCallback mRevenueListener;
    private AdCreativeListener adCreativeListener;

    /**
     * Default Constructor
     */
    private AppOpenAdManager() {

    }

    // instance initiation codes
    public static AppOpenAdManager getInstance() {
        // Double-checked locking; the volatile field makes the second thread see a fully built
        // instance.
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (null == instance) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    public void setAdListener(SplashAdCallback splashListener){
        this.mAppOpenSplashListener = splashListener;
    }

    public void setRevenueListener(AdRevenueCallback revenueListener){
        this.mRevenueListener = revenueListener;
    }

    public void setAdReviewListener(AdCreativeListener listener){
        this.adCreativeListener = listener;
    }

    //----------------------------------------请求广告-------------------------------------

    /**
     * @param activity
     * 说明：初始化
     */
    public void initSplash(Context activity) {
        log("init splash");
        // Dropping queued timeouts and hot reload runnables stops an earlier request from
        // reporting into the new session.
        if (mHandler != null) {
            //移除未执行的事件
            mHandler.removeCallbacksAndMessages(null);
            mLoadCallBackFlag = false;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (activity != mContext) {
            // The overlay belongs to the Activity it was built for; the next show builds one here.
            removeFullScreenView();
            fullScreenViewUtil = null;
        }
        this.mContext = activity;
    }

    /**
     * 加载常规的splash，判断了各个情况
     * @param adId id编号
     */
    public boolean loadSplash(String adId) {
        // These early exits return false without calling onAdLoadFailed; only the no-network case
        // reports through the listener.
        if (mContext == null || ((Activity)mContext).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        log("load Splash");
        //无网络则失败
        if (report.TimeTaskManager.getInstance().isStopRequestWithNoNet()) {
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adId, 0, "无网请求失败");
            }
            return false;
        }
        // The timer starts before the load, so a slow SDK answer still loses the race; true means
        // a request started, not that an ad loaded.
        startTimeOutListener();

        loadAd(adId, splashAdListener);
        return true;
    }

    //用于加载广告
    private void loadAd(String adId, MaxAdListener listener) {
        log("loadAd");
        //开始加载广告，初始化AppOpenAd加载
        if (mAppOpenAd != null) {
            // Destroying the old ad drops any load still in flight on it, so its listener no
            // longer reports here.
            mAppOpenAd.destroy();
        }
        mAppOpenAd = new MaxAppOpenAd(adId, mContext);
        //设置回调
        mAppOpenAd.setListener(listener);
        //设置收益回调
        mAppOpenAd.setRevenueListener(adRevenueListener);
        // adCreativeListener is read when the event fires, so a listener set after the load still
        // receives the creative id.
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                if (adCreativeListener != null){
                    adCreativeListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });
        //开始加载广告
        mAppOpenAd.loadAd();
    }

    private MaxAdListener splashAdListener = new MaxAdListener() {

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("Splash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(maxAd);
            }
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log("Splash onAdLoaded ");
            // First outcome wins. If the timeout already reported, the late ad is not forwarded
            // and the context is cleared, so the caller must run initSplash again before the next
            // load.
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoaded(maxAd);
                }
            } else {
                mContext = null;
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            log("Splash onAdLoadFailed errorCode: " + maxError.getCode() + "errorMsg: " + maxError.getMessage());
            // The context is cleared even when the timeout already won the race.
            mContext = null;
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoadFailed(adUnitId, maxError.getCode(), maxError.getMessage());
                }
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("Splash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(maxAd);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("Splash onAdHidden ");
            // Hiding ends the cold splash session, so the context is dropped here.
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdHidden(maxAd);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("Splash onAdDisplayFailed ");
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(maxAd, maxError.getCode(), maxError.getMessage());
            }
        }
    };

    //----------------------------------------请求广告-------------------------------------

    /**
     * 说明：设置开屏请求超时时间，默认是3秒
     */
    public void setRequestOutTime(int requestOutTime) {
        // Capped at 8 seconds: 20 becomes 8 and 5 stays 5. No lower bound is applied.
        if(requestOutTime > SPLASH_MAX_REQUEST_TIME){
            mRequestOutTime = SPLASH_MAX_REQUEST_TIME;
        }else {
            mRequestOutTime = requestOutTime;
        }
    }

    /**
     * 开启超时检测，到了设置的时间后如果还没有回调加载结果，则回调请求失败。
     */
    private void startTimeOutListener() {
        log("startTimeOutDetection RequestOutTime: " + mRequestOutTime);
        //重置回调状态
        this.mLoadCallBackFlag = false;
        if (mHandler != null) {
            // Fires after mRequestOutTime * 1000 ms, e.g. 3 gives 3000 ms. It only reports
            // failure, with a null ad id and code 1; the SDK load itself keeps running.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //如果此时还没有回调，那么就直接回调失败
                    if (!mLoadCallBackFlag) {
                        mLoadCallBackFlag = true;
                        log("request time out");
                        if (mAppOpenSplashListener != null) {
                            mAppOpenSplashListener.onAdLoadFailed(null, 1, "splash request timeout");
                        }
                    }
                }
            }, mRequestOutTime * 1000);
        }
    }

    /**
     * 说明：显示开屏广告，广告未准备好时不显示。
     */
    public void showSplash() {
        showSplashAdIfReady();
    }

    /**
     * 说明：标记为已超时，之后的加载结果不再回调
     */
    public void setLoadTimeOut(){
        // Lets the caller end the race itself; any later load result or timeout for this request
        // is then not forwarded.
        mLoadCallBackFlag = true;
    }

    /**
     * 判断splash是否准备好，准备好即展示
     */
    private boolean showSplashAdIfReady() {

        // showSplash ignores this result, so an unready ad is neither shown nor reported.
        if (adIsReady()) {
            log("splash start show");
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }
    //----------------------------------------热启动splash-------------------------------------

    /**
     * 说明：加载热启动广告
     */
    public void loadHotSplash(String hotSplashPid) {
        log("loadHotSplash");
        // Same live-Activity precondition as loadSplash; returns silently if it fails.
        if (mContext == null || ((Activity)mContext).isFinishing()){
            return;
        }
        // The pid is stored before the null check, so a null pid also stops pending timed tasks
        // and reload runnables from loading.
        this.mHotSplashPid = hotSplashPid;
        if (mHotSplashPid == null) {
            return;
        }
        //定时任务到时后加载广告
        report.TimeTaskManager.getInstance().addTimeTask(toString(), new report.TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                // Rechecked when the task fires because the context may have been cleared or the
                // Activity finished while it waited. The task is keyed by this manager's
                // toString().
                if (mContext != null && !((Activity)mContext).isFinishing() && mHotSplashPid != null) {
                    utils.AdLog.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                    loadAd(mHotSplashPid, hotSplashAdListener);
                }
            }
        });
    }

    /**
     * 说明：显示热启动广告
     */
    public boolean showHotSplash() {
        log("showHotSplash ");
        // A null context skips the show. Either way a failed show schedules a load 60 seconds
        // later, replacing any pending one.
        if (mContext != null) {
            if (showHotSplashAdIfReady()) {
                return true;
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.postDelayed(loadHotSplashRunnable, 1000 * 60);
        }
        return false;
    }

    private boolean showHotSplashAdIfReady() {
        // The overlay is posted to the UI thread while showAd runs at once on the calling thread.
        // A touch on the overlay closes through closeSplash(null), so the listener then gets
        // onAdHidden with a null ad.
        if (adIsReady()) {
            log("hot splash start show");
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reset for each display so closeSplash runs exactly once per shown ad.
                    isHotSplashClose = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.TouchCloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("splash onTouchCloseAd");
                            closeSplash(null);
                        }
                    });
                }
            });
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    //加载热启动广告的任务
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            // It does not load directly. It registers a timed task under the same key as
            // loadHotSplash, and that task loads when it fires, if the context and pid are still
            // set.
            log("loadHotSplash loadAppOpenAdRunnable run");
            //重置回调状态
            mLoadCallBackFlag = false;
            //定时任务到时后加载广告
            report.TimeTaskManager.getInstance().addTimeTask(AppOpenAdManager.this.toString(), new report.TimeTaskManager.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    if (mContext != null && !((Activity)mContext).isFinishing() && mHotSplashPid != null) {
                        utils.AdLog.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                        loadAd(mHotSplashPid, hotSplashAdListener);
                    }
                }
            });
        }
    };

    private void closeSplash(MaxAd maxAd) {
        // Both the overlay touch and onAdHidden lead here; the second call returns, so the caller
        // gets one onAdHidden per display.
        if (isHotSplashClose) {
            return;
        }
        isHotSplashClose = true;
        //移除假开屏
        removeFullScreenView();
        //关闭广告显示时再次请求
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            // Reloads right after a close so the next hot splash is ready; removing first avoids
            // queuing the runnable twice.
            mHandler.post(loadHotSplashRunnable);
        }
        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdHidden(maxAd);
        }
    }

    /*
     * 热启动splash监听
     * */
    private MaxAdListener hotSplashAdListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("HotSplash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(maxAd);
            }
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log("HotSplash onAdLoaded ");
            // Unlike the cold splash listener, there is no first-outcome guard; every hot load
            // result is forwarded.
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoaded(maxAd);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            log("HotSplash onAdLoadFailed errorCode: " + maxError.getCode() + "errorMsg: " + maxError.getMessage());
            // A hot load failure retries after 60000 ms, replacing any pending retry.
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 1000 * 60);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, maxError.getCode(), maxError.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("HotSplash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(maxAd);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("HotSplash onAdHidden ");
            closeSplash(maxAd);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("HotSplash onAdDisplayFailed ");
            // A display failure removes the overlay and reloads at once; isHotSplashClose is left
            // unchanged here.
            removeFullScreenView();
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(maxAd, maxError.getCode(), maxError.getMessage());
            }
        }
    };

    //展示热启动广告时添加的假的全屏View
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            // Built for the context current at first use, then reused until initSplash is given
            // another Activity.
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    //移除假的全屏View
    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    private boolean adIsReady() {
        // All three must hold: the SDK is initialized for the current context, an ad object exists
        // and the ad reports ready. The SDK check runs first.
        return AppLovinSdkManager.getInstance().getApplovinSdk(mContext).isInitialized()
                && mAppOpenAd != null && mAppOpenAd.isReady();
    }

    /*
        说明:广告收益回调
    */
    public MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {

        // mRevenueListener is read when revenue is reported, so it may be set after the load.
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null){
                mRevenueListener.onAdRevenuePaid(maxAd);
            }
        }
    };

    private void log(String str) {
        AdLog.LogDByDebug(TAG + str);
    }

    /**
     * Shared by both flows. onAdLoadFailed gets the ad id with code 0 when there is no network,
     * and a null id with code 1 on timeout; onAdHidden may get a null ad after an overlay touch.
     */
    public interface SplashAdCallback {
        void onAdLoaded(MaxAd ad);

        void onAdLoadFailed(String adId, int code, String msg);

        void onAdDisplayed(MaxAd ad);

        void onAdDisplayFailed(MaxAd ad, int code, String msg);

        void onAdClicked(MaxAd ad);

        void onAdHidden(MaxAd ad);
    }

    public interface AdRevenueCallback{
        void onAdRevenuePaid(MaxAd maxAd);
    }

    public interface AdCreativeListener {
        void onCreativeIdGenerated(String creativeId, MaxAd ad);
    }

}
