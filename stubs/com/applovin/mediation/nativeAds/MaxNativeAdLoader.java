/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.nativeAds): loads native ads for one
 * unit. A load answers after StandIn.LOAD_DELAY. render fills the bound title, body and call to
 * action texts, the icon and the media group; once the rendered view is on screen (attached to a
 * window) the creative id follows and, when StandIn.click(), a click.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import standin.StandIn;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdReviewListener reviewListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void loadAd() {
        final boolean fill = StandIn.fill();
        final MaxAd ad = new MaxAd(adUnitId, new MaxNativeAd(adUnitId, StandIn.network()));
        Log.d("StandIn", "MAX native load " + ad + " fill " + fill);
        StandIn.later(StandIn.LOAD_DELAY, () -> {
            if (destroyed || listener == null) {
                return;
            }
            if (fill) {
                listener.onNativeAdLoaded(null, ad);
            } else {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            }
        });
    }

    public boolean render(final MaxNativeAdView view, final MaxAd ad) {
        MaxNativeAd nativeAd = ad == null ? null : ad.getNativeAd();
        if (view == null || nativeAd == null) {
            return false;
        }
        MaxNativeAdViewBinder binder = view.binder;
        setText(view, binder.titleTextViewId, nativeAd.title);
        setText(view, binder.bodyTextViewId, nativeAd.body);
        setText(view, binder.callToActionButtonId, nativeAd.callToAction);
        View icon = view.findViewById(binder.iconImageViewId);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageDrawable(new ColorDrawable(Color.BLUE));
        }
        View media = view.findViewById(binder.mediaContentViewGroupId);
        if (media instanceof ViewGroup) {
            ImageView mediaView = new ImageView(context);
            mediaView.setImageDrawable(new ColorDrawable(Color.DKGRAY));
            ((ViewGroup) media).removeAllViews();
            ((ViewGroup) media).addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final boolean click = StandIn.click();
        if (view.isAttachedToWindow()) {
            shown(ad, click);
            return true;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                shown(ad, click);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return true;
    }

    private void shown(final MaxAd ad, boolean click) {
        StandIn.later(StandIn.STEP, () -> {
            if (!destroyed && reviewListener != null) {
                reviewListener.onCreativeIdGenerated(adUnitId + "-crid", ad);
            }
        });
        if (click) {
            StandIn.later(2 * StandIn.STEP, () -> {
                if (!destroyed && listener != null) {
                    listener.onNativeAdClicked(ad);
                }
            });
        }
    }

    private static void setText(View root, int id, String text) {
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Empty in this stub; the real loader releases the given native ad. Here, a creative id or
     * click still pending for that ad still arrives.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        reviewListener = null;
    }
}
