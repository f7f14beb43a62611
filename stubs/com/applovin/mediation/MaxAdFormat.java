/**
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation): an ad format. A banner's adaptive
 * height is width / 6.4 dp (320 dp gives 50), kept between 50 and 90 dp.
 */
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();

    private MaxAdFormat() {
    }

    /** For the Activity's full width. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return getAdaptiveSize((int) (metrics.widthPixels / metrics.density), activity);
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        int height = Math.max(50, Math.min(90, Math.round(widthDp / 6.4f)));
        return new AppLovinSdkUtils.Size(height);
    }
}
