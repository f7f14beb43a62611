/**
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): why a start or bid
 * failed.
 */
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
