/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.sdk): what the SDK's start answers.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    @Override
    public String toString() {
        return "mediationProvider=" + mediationProvider;
    }
}
