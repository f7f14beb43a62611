/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation): hears the revenue of a shown ad.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
