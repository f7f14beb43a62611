/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.sdk): what the SDK's start answers.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
