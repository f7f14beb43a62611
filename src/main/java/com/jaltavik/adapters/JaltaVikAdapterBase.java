/*
 * Holds the request and show state shared by every adapter. startRequest and startShow each arm a
 * timer on the main thread, and the notify methods settle the request or show, cancel that timer
 * and forward to the listener. A request timer that fires first reports the failure itself and
 * sets isTimeOut, so a late result is dropped. Prices come in through notifyBidPrice or
 * notifyRequestAdSuccess and go out as adPrice and losePrice after receiveBidResult. Report events
 * are written as single log lines through report.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;
import report.FullScreenViewUtil;
import utils.AdLog;

/**
 * Base of every adapter. The mediation core creates one per platform and zone, starts a request
 * through startRequest, shows through startShow and ends with finish; the adapter answers through
 * the notify methods, which reach the core's listener.
 */
public abstract class JaltaVikAdapterBase {
    private static final String REPORT_TAG = "AdReport";

    public Context ctx;
    public AdPlatConfig jaltaVikConfig;
    public AdzConfig adzConfig;
    protected AdPlatListener listener;
    protected String creativeId = "";
    /**
     * Set by the request timer and cleared by each startRequest; volatile so that reads on other
     * threads see the timer's write.
     */
    protected volatile boolean isTimeOut;
    /**
     * canReportData gates the data events and canReportBidding gates the bid events in report.
     */
    protected boolean canReportData = true;
    protected boolean canReportBidding = true;
    /**
     * Copied from the configured price at construction; nothing else in this class reads it.
     */
    protected double floorPrice;

    /**
     * Runs both timeout tasks on the main thread. removeCallbacks matches by Runnable identity,
     * which is why the tasks are single final fields.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from startRequest until the request settles or times out; the timer checks it so that a
     * settled request is not failed a second time.
     */
    private boolean requesting;
    private boolean showing;
    /**
     * Last price this adapter reported, read by receiveBidResult and getSDKPrice; 0 before any
     * report.
     */
    private double bidPrice;
    private double adPrice;
    private double losePrice;
    private String losePlat = "";
    private long startRotaRequestTime;
    private boolean sdkShowCallback;
    private boolean sdkRevenueCallback;
    private FullScreenViewUtil fullScreenViewUtil;

    public JaltaVikAdapterBase(Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        this.ctx = context;
        this.jaltaVikConfig = platConfig;
        this.adzConfig = adzConfig;
        this.listener = listener;
        this.floorPrice = platConfig.price;
    }

    /**
     * Returns false when no request went out, and startRequest then undoes its flag and timer.
     */
    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract void onFinishClearCache();

    /**
     * Starts a request and arms its timeout. False when the adapter could not start one now (for
     * example it only started its SDK), or when a bidding adapter still has a load in flight.
     */
    public boolean startRequest() {
        // A bidding adapter whose previous load is still running is refused before any state
        // changes, so the earlier request's timer stays armed.
        if (isBidding() && isRequestingC2SInstanceAds()) {
            log("a load for this unit is still running");
            return false;
        }
        // requesting is set and the timer armed before startRequestAd, so a result reported
        // synchronously inside that call settles this request and cancels the timer. Setting them
        // afterwards would mark a settled request as running and fail it later.
        isTimeOut = false;
        requesting = true;
        handler.removeCallbacks(requestTimeOutTask);
        // timesOut is used as a delay in milliseconds, as postDelayed takes.
        handler.postDelayed(requestTimeOutTask, jaltaVikConfig.timesOut);
        if (!startRequestAd()) {
            requesting = false;
            handler.removeCallbacks(requestTimeOutTask);
            return false;
        }
        return true;
    }

    private final Runnable requestTimeOutTask = new Runnable() {
        @Override
        public void run() {
            // A request settled just before the timer ran is left alone.
            if (!requesting) {
                return;
            }
            requesting = false;
            // Set before the hooks and listener run, so any result arriving during or after them
            // is dropped by settleRequest.
            isTimeOut = true;
            log("request time out");
            // Bidding adapters get requestC2STimeOut and the others requestTimeOut; both are
            // no-ops unless overridden.
            if (isBidding()) {
                requestC2STimeOut();
            } else {
                requestTimeOut();
            }
            listener.onRequestFail(JaltaVikAdapterBase.this, "request time out");
        }
    };

    /**
     * Shows the loaded ad and arms the show timeout. A zone that asks for it gets a full-screen view
     * over the Activity; touching it closes the ad through postCollapseClose.
     */
    public void startShow() {
        showing = true;
        sdkShowCallback = false;
        handler.removeCallbacks(showTimeOutTask);
        // The show timeout is 10000 ms unless getShowOutTime is overridden.
        handler.postDelayed(showTimeOutTask, getShowOutTime());
        if (needAddFullScreenView()) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
            fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.TouchCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    removeFullScreenView();
                    postCollapseClose();
                }
            });
        }
        startShowAd();
    }

    private final Runnable showTimeOutTask = new Runnable() {
        @Override
        public void run() {
            // Fails only a show that no notify method has ended yet, reporting code 0.
            if (showing) {
                showing = false;
                notifyShowAdError(0, "show time out");
            }
        }
    };

    /**
     * Ends this adapter's request and show and releases what the adapter holds.
     */
    public void finish() {
        // A pending request or show ends here with no listener call, since the timers that would
        // report it are removed.
        requesting = false;
        showing = false;
        handler.removeCallbacks(requestTimeOutTask);
        handler.removeCallbacks(showTimeOutTask);
        removeFullScreenView();
        onFinishClearCache();
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
            fullScreenViewUtil = null;
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isPreLoadBid() {
        return isBidding();
    }

    public BidRequest preLoadBid() {
        return null;
    }

    public void onBidResult(BidResult result) {
    }

    /**
     * Keeps the auction's outcome. A winner keeps its own price, and the runner-up's price and
     * platform as the lost ones; a loser keeps the winning price and its own price as lost.
     */
    public void receiveBidResult(boolean isWinner, double winnerPrice, String secondPlatName, Map<String, Object> remoteExtras) {
        // Example: a winner with bidPrice 2.0 and winnerPrice 1.5 keeps adPrice 2.0 and losePrice
        // 1.5. A loser with bidPrice 1.0 and winnerPrice 2.0 keeps adPrice 2.0 and losePrice 1.0.
        adPrice = isWinner ? bidPrice : winnerPrice;
        losePrice = isWinner ? winnerPrice : bidPrice;
        losePlat = secondPlatName;
        log("receiveBidResult isWinner " + isWinner + " adPrice " + adPrice + " losePrice " + losePrice + " losePlat " + losePlat);
    }

    public void requestTimeOut() {
    }

    public void requestC2STimeOut() {
    }

    public boolean isRequestingC2SInstanceAds() {
        // Returning false by default lets every bidding request through the guard in startRequest.
        return false;
    }

    public boolean needAddFullScreenView() {
        return false;
    }

    public void postCollapseClose() {
    }

    public int getShowOutTime() {
        return 10000;
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }

    public boolean isCacheRequest() {
        return true;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    public double getSDKPrice() {
        return bidPrice;
    }

    public int getMediationType() {
        return 0;
    }

    public String getAdNetworkName() {
        return "";
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return new HashMap<>();
    }

    public void reportJhAdvPrice() {
    }

    public boolean isBidding() {
        // Only the value 1 marks a bidding platform; any other value takes the waterfall paths.
        return jaltaVikConfig.bidding == 1;
    }

    public double getConfigAdPrice() {
        return jaltaVikConfig.price;
    }

    public double getAdPrice() {
        return adPrice;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getPlatAdzCodeAdzTypeKey() {
        // Example: platId 5, adzCode "home" and adzType 2 give "5_home_2".
        return jaltaVikConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    public String getNewEventAdzCode() {
        return adzConfig.adzCode;
    }

    /**
     * An interstitial zone that the configuration turns into a video zone.
     */
    public boolean isIntToVideo() {
        // Calling equals on the literal keeps a missing (null) value from throwing; only the exact
        // string "1" turns the option on.
        return "1".equals(adzConfig.customParams.get("intToVideo"));
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public boolean isSdkShowCallback() {
        return sdkShowCallback;
    }

    public void setSdkShowCallback(boolean sdkShowCallback) {
        this.sdkShowCallback = sdkShowCallback;
    }

    public boolean isSdkRevenueCallback() {
        return sdkRevenueCallback;
    }

    public void setSdkRevenueCallback(boolean sdkRevenueCallback) {
        this.sdkRevenueCallback = sdkRevenueCallback;
    }

    public void notifyRequestAdSuccess() {
        // A waterfall success reports the configured price as its bid price.
        notifyRequestAdSuccess(getConfigAdPrice());
    }

    public void notifyRequestAdSuccess(double price) {
        if (!settleRequest("success")) {
            return;
        }
        // The price is kept only for a result that counts; a dropped one leaves bidPrice
        // unchanged.
        bidPrice = price;
        listener.onRequestSuccess(this, price);
    }

    /**
     * Waterfall success that counts only while the request has not timed out.
     */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        // A timed-out request returns here without reaching settleRequest or its log line.
        if (!isTimeOut) {
            notifyRequestAdSuccess();
        }
    }

    public void notifyRequestAdFail(String msg) {
        if (settleRequest("fail " + msg)) {
            listener.onRequestFail(this, msg);
        }
    }

    // A result after the timeout is dropped: the core has already heard a failure.
    private boolean settleRequest(String what) {
        // Cancels the timer and clears requesting even for a dropped result, because the request
        // is over either way.
        handler.removeCallbacks(requestTimeOutTask);
        requesting = false;
        if (isTimeOut) {
            log("request " + what + " after time out dropped");
            return false;
        }
        return true;
    }

    public void notifyBidPrice(double price) {
        // Unlike notifyRequestAdSuccess, this call is not gated by the timeout, so the price is
        // passed on even after one.
        bidPrice = price;
        listener.onBidPrice(this, price);
    }

    public void notifyShowAd() {
        // notifyShowAd, notifyShowAdError and notifyVideoStarted end the show timer; click, close
        // and reward events leave it running.
        showing = false;
        handler.removeCallbacks(showTimeOutTask);
        listener.onShow(this);
    }

    public void notifyShowAdError(int code, String msg) {
        showing = false;
        handler.removeCallbacks(showTimeOutTask);
        listener.onShowFail(this, code, msg);
    }

    public void notifyClickAd() {
        listener.onClick(this);
    }

    public void notifyCloseAd() {
        // Removes the overlay, so a close reported by the SDK and one started by the touch
        // listener leave the same state.
        removeFullScreenView();
        listener.onClose(this);
    }

    public void notifyCloseVideoAd() {
        notifyCloseAd();
    }

    public void notifyVideoStarted() {
        showing = false;
        handler.removeCallbacks(showTimeOutTask);
        listener.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        listener.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        listener.onVideoRewarded(this, reward);
    }

    protected void report(boolean allowed, String event, Object... values) {
        if (!allowed) {
            return;
        }
        StringBuilder line = new StringBuilder(event).append(" plat=").append(jaltaVikConfig.platId)
                .append(" adz=").append(adzConfig.adzCode);
        // Reads values as name and value pairs, and an odd last value is dropped. For example,
        // ("price", 1.5, "type") appends only " price=1.5".
        for (int i = 0; i + 1 < values.length; i += 2) {
            line.append(' ').append(values[i]).append('=').append(values[i + 1]);
        }
        Log.i(REPORT_TAG, line.toString());
    }

    public void reportRequestAd() {
        report(canReportData, "request", "extra", getExtraReportParameter());
    }

    public void reportAdvPrice(String price, int type) {
        report(canReportData, "advPrice", "price", price, "type", type, "creativeId", creativeId);
    }

    public void reportUnionAdvPrice(String price) {
        report(canReportData, "unionAdvPrice", "price", price);
    }

    public void reportUnionRequest() {
        report(canReportData, "unionRequest");
    }

    public void reportUnionBidRequest() {
        report(canReportBidding, "unionBidRequest");
    }

    public void reportUnionBidRequestSuccess(double price) {
        report(canReportBidding, "unionBidRequestSuccess", "price", price, "extra", getExtraReportParameter());
    }

    public void reportBidPriceRequest(int platformId, int adzPlat, String virId, int mediationType, int pPlatId) {
        report(canReportBidding, "bidPriceRequest", "platformId", platformId, "adzPlat", adzPlat, "virId", virId,
                "mediationType", mediationType, "pPlatId", pPlatId);
    }

    public void reportFilledValueEvent(String networkName, String childPlacementId, double revenue) {
        report(canReportData, "filledValue", "network", networkName, "pid", childPlacementId, "revenue", revenue);
    }

    public void saveUserValueGroupPrice(double price) {
        report(isCanReportWFUserValueGroup(), "userValueGroupPrice", "price", price);
    }

    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
        // Logged even when canReportData is off, like adsOnAdTimeOutShowNewEvent.
        report(true, "rotaRequestTime", "time", startRotaRequestTime);
    }

    public void adsOnAdTimeOutShowNewEvent(int code) {
        report(true, "timeOutAdShow", "code", code, "requestTime", startRotaRequestTime);
    }

    private void log(String msg) {
        AdLog.LogDByDebug(jaltaVikConfig.platId + "------Adapter " + msg);
    }
}
