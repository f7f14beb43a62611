package com.jaltavik.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of parked MAX ads, keyed like HeliumAdsCache. An empty key gets null and is
 * never stored or removed, and a null entry is ignored.
 */
public class MaxAdCacheManager {

    private static final ConcurrentHashMap<String, MaxAdCache> maxAdsConcurrentHashMap = new ConcurrentHashMap<>();

    public static MaxAdCache getMaxAds(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return maxAdsConcurrentHashMap.get(key);
    }

    public static void putMaxAds(String key, MaxAdCache maxAdCache) {
        if (TextUtils.isEmpty(key) || maxAdCache == null) {
            return;
        }
        maxAdsConcurrentHashMap.put(key, maxAdCache);
    }

    public static void removeMaxAds(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        maxAdsConcurrentHashMap.remove(key);
    }
}
