/** Stand-in for the BidMachine SDK (io.bidmachine): what a banner view reports. */
package io.bidmachine.banner;

import io.bidmachine.utils.BMError;

public interface BannerListener {
    void onAdLoaded(BannerView bannerView);

    void onAdLoadFailed(BannerView bannerView, BMError error);

    void onAdImpression(BannerView bannerView);

    void onAdClicked(BannerView bannerView);

    void onAdExpired(BannerView bannerView);

    void onAdShowFailed(BannerView bannerView, BMError error);
}
