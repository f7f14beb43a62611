package com.adv.core;

import android.util.Log;

/**
 * The mediation core's entry for what a show earned.
 */
public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Hears one show's revenue for a zone type.
     */
    public void ecpmCallBack(int adzType, double revenue) {
        Log.i("AdReport", "ecpm adzType=" + adzType + " revenue=" + revenue);
    }
}
