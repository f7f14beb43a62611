/*
 * Banner adapter that bids through BidMachine before loading. preLoadBid sends a 320x50
 * BannerRequest whose auction callback reports the price, and receiveBidResult tells BidMachine
 * whether the mediation won. startRequestAd then loads a BannerView from that same request, and
 * startShowAd puts the view into rootView. The three fields carry state between these steps, so
 * preLoadBid must build a request before startRequestAd can load anything; onFinishClearCache
 * destroys the view.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import io.bidmachine.banner.BannerListener;
import io.bidmachine.banner.BannerRequest;
import io.bidmachine.banner.BannerSize;
import io.bidmachine.banner.BannerView;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import java.util.Map;

public class BidMachineBannerC2SAdapter extends BaseBannerAdapter {
    //渠道ID
    public static final int JALTAVIK_C2S_ID = 870;

    /**
     * Built by preLoadBid and reused by receiveBidResult for win/loss notification and by
     * startRequestAd to load the view.
     */
    private BannerRequest bannerRequest;
    private BannerView bannerView;
    /**
     * Last successful auction result, read in onAdLoaded for the creative id; it stays null when
     * the auction failed.
     */
    private AuctionResult auctionResult;

    public BidMachineBannerC2SAdapter(ViewGroup viewGroup, Context context, config.AdPlatConfig platConfig, config.AdzConfig adzConfig, listeners.AdPlatListener listener) {
        super(viewGroup, context, platConfig, adzConfig, listener);
    }

    private void log(String msg) {
        utils.AdLog.LogDByDebug(jaltaVikConfig.platId + "------Bidmachine C2S banner " + "-" + msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public bid.BidRequest preLoadBid() {

        log(" preLoadBid");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // Only the first comma-separated entry is used; a value made only of commas splits to an
        // empty array and gives no bid.
        String[] strings = this.jaltaVikConfig.adIdVals.split(",");
        if (strings.length < 1) {
            return null;
        }
        // init sdk
        if (!BidMachineSdkManager.getInstance().isInit()) {
            BidMachineSdkManager.getInstance().initSDK(ctx, strings[0], null);//bidmachine单例，防止重复初始化
            return null;
        }

        // For example, the id "abc" becomes the placement "abcbanner".
        String placementId = strings[0] + "banner";
        BannerRequest.Builder request = new BannerRequest.Builder()
                .setSize(BannerSize.Size_320x50)
                .setPlacementId(placementId)
                .setListener(new BannerRequest.AdRequestListener() {
                    @Override
                    public void onRequestSuccess(@NonNull BannerRequest request, @NonNull
                            AuctionResult result) {
                        log("onRequestSuccess");// Called when the ad was successfully requested
                        if (result != null) {
                            auctionResult = result;
                            // The auction price is divided by 1000 before reporting, e.g. 2500
                            // becomes 2.5.
                            double price = auctionResult.getPrice() / 1000;
                            log(" auction success price " + price);
                            notifyBidPrice(price);
                        } else {
                            // A null result still reports a price of 0, so the bid round always
                            // receives a value from a successful callback.
                            notifyBidPrice(0);
                        }
                    }

                    @Override
                    public void onRequestFailed(@NonNull BannerRequest request,
                            @NonNull BMError bmError) {
                        log("onRequestFailed " + bmError.toString());
                        notifyBidPrice(0);
                        // Called when the ad failed to be requested.
                    }

                    @Override
                    public void onRequestExpired(@NonNull BannerRequest request) {
                        // Expiry only logs: no price is reported and the stored request is kept.
                        log("onRequestExpired ");
                    }
                });
        bannerRequest = request.build();
        bannerRequest.request(ctx);

        // An empty BidRequest only marks that a request went out; the price arrives later through
        // notifyBidPrice.
        return new bid.BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double winPrice, String platName, Map<String, Object> extra) {
        super.receiveBidResult(isWin, winPrice, platName, extra);
        // When preLoadBid built no request, BidMachine is not told the outcome.
        if (bannerRequest != null) {
            if (isWin) {
                bannerRequest.notifyMediationWin();
            } else {
                bannerRequest.notifyMediationLoss();
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // A new view replaces the field on every call; onFinishClearCache is where the current one
        // is destroyed.
        bannerView = new BannerView(ctx);
        bannerView.setListener(new BannerListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {
                log(" onAdLoaded ");

                // Stays empty when no auction result was stored.
                String creativeId = "";
                if (auctionResult != null) {
                    creativeId = auctionResult.getCreativeId();
                }
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull BannerView bannerView, @NonNull BMError bmError) {
                log(" onAdLoadFailed " + bmError.toString());
                notifyRequestAdFail("");
            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {
                log("onAdImpression");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdExpired(@NonNull BannerView bannerView) {
                log(" onAdExpired ");

            }

            @Override
            public void onAdShowFailed(@NonNull BannerView bannerView, @NonNull BMError bmError) {
                log("onAdShowFailed " + bmError.toString());
                notifyShowAdError(bmError.getCode(), bmError.getMessage());
            }
        });
        // With no request from preLoadBid the view never loads and no load callback follows, yet
        // the method still returns true.
        if (bannerRequest != null) {
            bannerView.load(bannerRequest);
        }

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because onFinishClearCache can null the view
                // after this runnable was posted.
                if (rootView == null || bannerView == null) {
                    return;
                }
                // Anything already in rootView is removed so only this banner shows, full width
                // with wrapped height and centred.
                rootView.removeAllViews();
                RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//居中显示
                rootView.addView(bannerView, adLayoutParams);
            }
        });
    }
}
