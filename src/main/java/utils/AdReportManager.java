/*
 * A shared instance writes AdMob load errors and successes as info lines under the AdReport tag.
 * Each error arrives wrapped in AdErrorInfo, whose code and message are fixed when it is built.
 */
package utils;

import android.util.Log;

/**
 * Reports AdMob load outcomes.
 */
public class AdReportManager {
    private static final AdReportManager INSTANCE = new AdReportManager();

    public static AdReportManager getInstance() {
        return INSTANCE;
    }

    public void reportErrorMsg(AdErrorInfo info) {
        // A null message is printed as the text "null" by string concatenation.
        Log.i("AdReport", "adError code=" + info.code + " msg=" + info.msg);
    }

    public void reportAdSuccess() {
        Log.i("AdReport", "adSuccess");
    }

    /**
     * A load error as the SDK gave it.
     */
    public static class AdErrorInfo {
        public final int code;
        public final String msg;

        public AdErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
