/** Stand-in for the Vungle SDK (com.vungle.ads): the ad a callback is about. */
package com.vungle.ads;

public interface BaseAd {
    String getCreativeId();
}
