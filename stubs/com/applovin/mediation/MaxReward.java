/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation): the reward a rewarded ad grants.
 */
package com.applovin.mediation;

public class MaxReward {
}
