/*
 * Serves a 320x50 Amazon banner in two phases. First preLoadBid requests a bid and reports its
 * price. Then startRequestAd fetches the creative using the bid info saved by that bid, and
 * startShowAd places the resulting view centred in rootView. The bidInfo and adView fields carry
 * state between these phases, so the fetch relies on a successful bid having stored bidInfo first.
 * Events from the banner view reach the base notify methods through dtbAdListener.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;

import bid.BidRequest;
import common.DisplayUtils;
import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;
import utils.AdLog;

public class AmazonC2SBannerAdapter extends BaseBannerAdapter {

    public static final int JALTAVIK_C2S_ID = 872;

    private DTBAdView adView;
    private String bidInfo;
    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    public AmazonC2SBannerAdapter(ViewGroup adParent, Context ctx, AdPlatConfig platConfig, AdzConfig adzConfig, AdPlatListener listener) {
        super(adParent, ctx, platConfig, adzConfig, listener);
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    private void log(String msg){
        String tag = jaltaVikConfig.platId + "------Amazon C2S banner ";
        AdLog.LogDByDebug( tag + "-" + msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (adView != null){
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onPause() {
        log(" onPause");
        if (adView != null){
            adView.onPause();
        }
    }

    @Override
    public void onResume() {
        log(" onResume");
        if (adView != null){
            adView.onResume();
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // Requires ctx to be an Activity. When that Activity is finishing, no bid is started and
        // null is returned.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return null;
        }

        // adIdVals is split on commas. For example, "k,s" passes "k" to AmazonSdkManager.initSDK
        // and uses "s" as the slot id. Fewer than two parts returns null without a bid.
        String[] split = jaltaVikConfig.adIdVals.split(",");
        if (split.length < 2){
            return null;
        }
        String slotId = split[1];

        AmazonSdkManager.getInstance().initSDK(ctx, split[0], null);

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(new DTBAdSize(320, 50, slotId));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is reported as price 0.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);
                // getPrice's result is divided by 1000.0; for example, 1500 becomes a bid price of
                // 1.5.
                double price = AmazonSdkManager.getPrice(pricePoint) / 1000.0;
                // Kept for startRequestAd, which passes it to fetchAd to load this winning
                // creative.
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                String creativeId = dtbAdResponse.getCrid();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyBidPrice(price);
            }
        });

        // The empty BidRequest only signals that a bid started. The price arrives later through
        // notifyBidPrice in the callbacks above.
        return new BidRequest();
    }

    /**
     * Attached to the DTBAdView built in startRequestAd. Load, failure, click, close and
     * impression map to notify calls, while left-application and open are only logged.
     */
    private DTBAdInterstitialListener dtbAdListener = new DTBAdInterstitialListener() {
        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            notifyRequestAdFail("");
        }

        @Override
        public void onAdClicked(View view) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onImpressionFired(View view) {
            log(" onImpressionFired ");
            // The impression, not the view being added, is what counts as the ad being shown.
            notifyShowAd();
        }
    };

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd");
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adView is assigned on the UI thread, so it can still be null when this method
                // has already returned true.
                adView = new DTBAdView(ctx, dtbAdListener);
                adView.fetchAd(bidInfo);
            }
        });

        // true means only that the fetch was scheduled; success or failure arrives through
        // dtbAdListener.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If adView was never created or was cleared, nothing is added and no error is
                // reported.
                if (rootView != null && adView != null){
                    rootView.removeAllViews();
                    // Existing children are removed first. The banner is sized 320x50 dp converted
                    // to pixels, matching the DTBAdSize of the bid, and centred in its parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(ctx, 320), DisplayUtils.dip2px(ctx, 50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.addView(adView, layoutParams);
                }
            }
        });
    }
}
