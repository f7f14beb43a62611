/*
 * Process-wide store of CachedHeliumAd objects keyed by sid, backed by one static
 * ConcurrentHashMap. A null or empty sid makes every method do nothing (get returns null), put
 * also ignores a null ad, and a second put for the same sid replaces the first.
 */
package com.jaltavik.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class HeliumAdsCache {

    private static final ConcurrentHashMap<String, CachedHeliumAd> heliumAdsConcurrentHashMap =
            new ConcurrentHashMap<>();

    public static CachedHeliumAd getHeliumAds(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return null;
        }
        return heliumAdsConcurrentHashMap.get(sid);
    }

    public static void putHeliumAds(String sid, CachedHeliumAd heliumAd) {
        if (TextUtils.isEmpty(sid) || heliumAd == null) {
            return;
        }
        heliumAdsConcurrentHashMap.put(sid, heliumAd);
    }

    public static void removeHeliumAds(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        heliumAdsConcurrentHashMap.remove(sid);
    }

}
