/**
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): a banner size. The anchored adaptive
 * height is width / 6.4 (320 dp gives 50 dp), kept between 50 and 90 dp and, above 50 dp, within
 * 15% of the screen height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int height = Math.min(Math.round(width / 6.4f), 90);
        height = Math.max(50, Math.min(height, screenHeightDp * 15 / 100));
        return new AdSize(width, height);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
