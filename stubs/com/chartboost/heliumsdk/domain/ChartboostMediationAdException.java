/** Stand-in for the Chartboost Helium SDK (com.chartboost.heliumsdk): an ad error. */
package com.chartboost.heliumsdk.domain;

public class ChartboostMediationAdException extends Exception {

    public ChartboostMediationAdException(String message) {
        super(message);
    }
}
