/*
 * Connects one Facebook interstitial placement to a header-bidding flow and then loads and shows
 * the ad that wins. preLoadBid builds a BidRequest from the configured id string and the SDK
 * token. onBidResult keeps the returned payload and reports the price. startRequestAd then loads
 * an InterstitialAd with that payload, and the listener turns SDK callbacks into base-class
 * notifications. startShowAd displays the ad on the UI thread, and onFinishClearCache destroys it,
 * which leaves isLoaded false.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdzConfig;
import config.AdPlatConfig;
import bid.BidRequest;
import bid.BidResult;
import listeners.AdPlatListener;
import utils.AdLog;
import common.DataUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

public class FacebookInterstitialAdapter extends JaltaVikAdapterBase {

    public final static int JALTAVIK_BKS_ID = 737;

    private InterstitialAd mFacebookInterstitialAd;
    private String mPlacementId;
    /**
     * Starts empty, so startRequestAd passes an empty bid string to withBid if onBidResult has not
     * run yet.
     */
    private String bidPayLoad = "";

    private BidResult bidResult;

    private void log(String msg)
    {
        String tag = jaltaVikConfig.platId+"------Facebook BKS Interstitial ";
        AdLog.LogDByDebug(tag + msg);
    }

    public FacebookInterstitialAdapter(Context ctx, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(ctx, platConfig, adzConfig, listener);
    }

    @Override
    public boolean isLoaded()
    {
        // The result is true only while an ad object exists that the SDK reports as loaded and not
        // invalidated. After onFinishClearCache sets the field to null, it stays false until the
        // next request.
        return mFacebookInterstitialAd != null && mFacebookInterstitialAd.isAdLoaded()
                && !mFacebookInterstitialAd.isAdInvalidated();
    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");
        bidResult = result;
        // This payload is what startRequestAd later hands to withBid, so the bid result must
        // arrive before the load request to load the ad that was bid on.
        bidPayLoad = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void onFinishClearCache()
    {
        log("onFinishClearCache");
        if (mFacebookInterstitialAd != null)
        {
            // The ad is destroyed before the reference is cleared. This makes isLoaded return
            // false and makes the show runnable do nothing.
            mFacebookInterstitialAd.destroy();
            mFacebookInterstitialAd = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log( " preLoadBid");
        if (ctx == null) {
            // A null return means this adapter takes no part in the current bidding round.
            return null;
        }

        String[] idVals = jaltaVikConfig.adIdVals.split(",");

        if (idVals.length < 2) {
            return null;
        }

        // When the SDK is not initialized, the call starts initialization and sits out this round
        // with null. A later call can bid once isInit reports true.
        if (!FacebookSdkManager.getInstance().isInit())
        {
            log( " sdk no Init");
            FacebookSdkManager.getInstance().initSDK(ctx,"",null);
            return null;
        }

        mPlacementId = idVals[0];
        // The placement id is the first comma field, and the app id is the text before its first
        // underscore. For example, "123_456,x" gives placement "123_456" and app id "123".
        String realAppId = mPlacementId.split("_")[0];

        String faceBookToken = FacebookSdkManager.getInstance().getFaceBookToken(ctx);
        // No token means no bid request can be built, so the round is skipped.
        if (TextUtils.isEmpty(faceBookToken)) {
            return null;
        }

        String platName = "facebook_"+jaltaVikConfig.platId;

        BidRequest bidRequest = new BidRequest()
                .setBidName(platName)
                .setPlatId(DataUtils.toBidPlatId(jaltaVikConfig.platId))
                .setAppId(realAppId)
                .setPlacementId(mPlacementId)
                .setToken(faceBookToken)
                .setInstl(1)
                .setAdzType(adzConfig.adzType)
                .setImpressionId("FB Ad Impression");

        // The floor price, taken from getConfigAdPrice, and the waterfall name are added only when
        // the custom parameter is exactly "1". Any other value or a missing key leaves them unset.
        boolean bks_return_floor_price = TextUtils.equals(adzConfig.customParams.get("bks_return_floor_price"),"1");
        if(bks_return_floor_price)
        {
            bidRequest.setBks_return_floor_price(bks_return_floor_price);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setWfName("Facebook_"+jaltaVikConfig.platId);
        }
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double winnerPrice, String secondPlatName, Map<String, Object> remoteExtras)
    {
        super.receiveBidResult(isWinner,winnerPrice,secondPlatName,remoteExtras);
    }

    @Override
    public void requestTimeOut()
    {
        // A timeout is only logged; no ad state is cleared here.
        log("requestTimeOut");
    }

    @Override
    public boolean startRequestAd()
    {
        log(" 广告开始");

        // Each request creates a new InterstitialAd and replaces the field that isLoaded and
        // startShowAd read.
        mFacebookInterstitialAd = new InterstitialAd(ctx, mPlacementId);

        InterstitialAd.InterstitialLoadAdConfig config = mFacebookInterstitialAd
                .buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withBid(bidPayLoad)
                .build();

        mFacebookInterstitialAd.loadAd(config);

        // Loading is asynchronous, so true only means the request was started. The outcome arrives
        // through onAdLoaded or onError.
        return true;
    }

    @Override
    public void startShowAd()
    {
        log("startShowAd");

        // ctx is cast to Activity. Showing is skipped when the activity is finishing, and
        // notifyShowAd is sent right after show() rather than from onInterstitialDisplayed.
        if (ctx != null && !((Activity)ctx).isFinishing())
        {
            ((Activity)ctx).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mFacebookInterstitialAd != null)
                    {
                        mFacebookInterstitialAd.show();
                        notifyShowAd();
                    }
                }
            });
        }
    }

    /**
     * Maps SDK events to base notifications: a load gives success, an error gives failure, a click
     * gives click, and a dismissal gives close. The displayed and impression events are only
     * logged.
     */
    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback
            log("onInterstitialDisplayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            log("onInterstitialDismissed");
            notifyCloseAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            log("onError:"+adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            log("onLoggingImpression");
        }
    };
}
