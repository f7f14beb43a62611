/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation): hears the creative id Ad Review
 * gives a shown ad.
 */
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
