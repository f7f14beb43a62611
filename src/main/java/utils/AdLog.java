/*
 * Sends adapter messages to the Android debug log under a single fixed tag.
 */
package utils;

import android.util.Log;

/**
 * The adapters' debug log.
 */
public class AdLog {
    private static final String TAG = "JaltaVik";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
