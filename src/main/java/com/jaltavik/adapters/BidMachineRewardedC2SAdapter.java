/*
 * Runs a BidMachine rewarded video with client-side bidding in two phases. preLoadBid builds a
 * RewardedRequest for the first configured id with "video" appended and reports the auction price
 * through notifyBidPrice. receiveBidResult then tells that request whether it won mediation.
 * startRequestAd creates a RewardedAd that loads from the stored request, and its listener maps
 * load, show, impression, click, reward and close events onto adapter notifications. The request,
 * the ad and the auction result are shared fields, so nothing is loaded unless preLoadBid has
 * stored a request.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import bid.BidRequest;
import config.AdzConfig;
import config.AdPlatConfig;
import listeners.AdPlatListener;
import utils.AdLog;

import io.bidmachine.AdRequest;
import io.bidmachine.BidMachineAd;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.rewarded.RewardedAd;
import io.bidmachine.rewarded.RewardedListener;
import io.bidmachine.rewarded.RewardedRequest;
import io.bidmachine.utils.BMError;

import java.util.Map;

public class BidMachineRewardedC2SAdapter extends AbstractInterstitialAdapter {
    public final static int JALTAVIK_C2S_ID = 870;

    /**
     * 激励广告
     */
    private RewardedRequest rewardedRequest;
    /**
     * 激励广告
     */
    private RewardedAd rewardedAd;

    /**
     * Set on a successful auction and read in onAdLoaded to get the creative id.
     * onFinishClearCache leaves it as it is.
     */
    private AuctionResult auctionResult;

    public BidMachineRewardedC2SAdapter(Context context, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(context, platConfig, adzConfig, listener);
    }


    @Override
    public boolean isLoaded() {

        if (rewardedAd != null) {
            return rewardedAd.canShow();
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {

        // Destroys the ad first, then the request, and nulls both. After that isLoaded returns
        // false and receiveBidResult sends nothing until preLoadBid builds a new request.
        log(" onFinishClearCache");

        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        if (rewardedRequest != null) {
            rewardedRequest.destroy();
            rewardedRequest = null;
        }

    }

    @Override
    public BidRequest preLoadBid() {
        // Returns null when no bid is started: the activity is finishing, no ids are configured,
        // or the SDK is not initialized yet. In the last case it starts init with the first id and
        // skips this round, so only a later call actually bids. A non-null BidRequest signals only
        // that a request was sent; the price arrives asynchronously.
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String[] pids = jaltaVikConfig.adIdVals.split(",");
        if (pids.length < 1) {
            return null;
        }

        if (!BidMachineSdkManager.getInstance().isInit()) {
            BidMachineSdkManager.getInstance().initSDK(ctx, pids[0], null);
            return null;
        }

        // For example, a first id of "abc" gives the placement "abcvideo".
        String pid = pids[0] + "video";
        rewardedRequest = new RewardedRequest.Builder()
                .setPlacementId(pid)
                .setListener(new RewardedRequest.AdRequestListener() {
                    @Override
                    public void onRequestExpired(@NonNull RewardedRequest request) {
                        log("onRequestExpired ");
                    }

                    @Override
                    public void onRequestFailed(@NonNull RewardedRequest request, @NonNull BMError error) {
                        log("onRequestFailed " + error.toString());

                        // A failed auction is reported as price 0, as is a success that carries no
                        // auction result.
                        notifyBidPrice(0);
                    }

                    @Override
                    public void onRequestSuccess(@NonNull RewardedRequest request, @NonNull AuctionResult auctionResult) {
                        log("onRequestSuccess");
                        if (auctionResult == null) {
                            notifyBidPrice(0);
                            return;
                        }
                        BidMachineRewardedC2SAdapter.this.auctionResult = auctionResult;
                        // The auction price is divided by 1000; for example, 2.5 becomes 0.0025.
                        double price = BidMachineRewardedC2SAdapter.this.auctionResult.getPrice() / 1000;
                        log(" auction success price " + price);
                        notifyBidPrice(price);
                    }
                })
                .build();
        rewardedRequest.request(ctx);
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWinner, double winnerPrice, String secondPlatName, Map<String, Object> extrasBiddingKeyAndValues) {
        // The base class handles the result first. Then the win or loss is forwarded to the stored
        // request, and nothing is sent if there is no request.
        super.receiveBidResult(isWinner, winnerPrice, secondPlatName, extrasBiddingKeyAndValues);
        if (rewardedRequest != null) {
            if (isWinner) {
                rewardedRequest.notifyMediationWin();
            } else {
                rewardedRequest.notifyMediationLoss();
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // fullScreenAd
        rewardedAd = new RewardedAd(ctx);
        rewardedAd.setListener(new RewardedListener() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                log(" onAdLoaded ");
                String creativeId = "";
                // The creative id comes from the stored auction result and is empty when there is
                // none.
                if (auctionResult != null) {
                    creativeId = auctionResult.getCreativeId();
                }
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull RewardedAd ad, @NonNull BMError bmError) {
                log(" onAdFailed " + bmError.toString());
                notifyRequestAdFail("");
            }

            @Override
            public void onAdShowFailed(@NonNull RewardedAd ad, @NonNull BMError error) {
                log(" onAdShowFailed " + error.toString());
                notifyShowAdError(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdImpression(@NonNull RewardedAd ad) {
                // The impression event is what reports the video as started.
                log(" onImpressionFired ");
                notifyVideoStarted();
            }

            @Override
            public void onAdClicked(@NonNull RewardedAd ad) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdExpired(@NonNull RewardedAd ad) {
                log(" onAdExpired ");
            }

            @Override
            public void onAdRewarded(@NonNull RewardedAd ad) {
                log(" onAdRewarded ");
                // A reward reports completion first and then the reward, in that order.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onAdClosed(@NonNull RewardedAd ad, boolean finished) {
                log(" onAdClosed ");
                notifyCloseVideoAd();
            }
        });
        // Loading uses the request from preLoadBid. If there is no stored request, nothing is
        // loaded and the method still returns true.
        if (rewardedRequest != null) {
            rewardedAd.load(rewardedRequest);
        }
        return true;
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
                if (rewardedAd != null) {
                    rewardedAd.show();
                }
            }
        });
    }

    @Override
    public boolean isPreLoadBid() {
        // Marks this adapter as one that bids through preLoadBid.
        return true;
    }

    private void log(String msg) {
        String tag = this.jaltaVikConfig.platId + "------Bidmachine C2S Video ";
        AdLog.LogDByDebug(tag + "-" + msg);
    }
}
