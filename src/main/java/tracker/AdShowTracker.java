package tracker;

import android.util.Log;

/**
 * Counts the shows of ads placed over the game.
 */
public class AdShowTracker {
    private static int shows;

    public static synchronized void trackShow() {
        shows++;
        Log.i("AdReport", "trackShow count=" + shows);
    }
}
