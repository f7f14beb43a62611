/** Stand-in for the Unity Ads SDK (com.unity3d.services.banners): why a banner failed. */
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
