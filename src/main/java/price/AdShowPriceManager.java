package price;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Prices of shows served by other networks inside a zone, kept for comparing with the zone's own
 * ads. A zone's first price opens a show record; later prices are reported under its id.
 */
public class AdShowPriceManager {
    private static final AdShowPriceManager INSTANCE = new AdShowPriceManager();
    // The open show record of each zone, by zone id.
    private final Map<String, String> showIds = new HashMap<>();
    private int showCount;

    public static AdShowPriceManager getInstance() {
        return INSTANCE;
    }

    /**
     * The zone's open show id, or "" when none is open.
     */
    public synchronized String getShowIdValue(String adzId) {
        String showId = showIds.get(adzId);
        return showId == null ? "" : showId;
    }

    public void reportPrice(String showId, String amount, String pid) {
        Log.i("AdReport", "showPrice showId=" + showId + " amount=" + amount + " pid=" + pid);
    }

    /**
     * Saves the zone's price and opens a show record (id "adzId-n") for the prices that follow.
     */
    public synchronized void saveShowPrice(String adzId, String amount) {
        String showId = adzId + "-" + (++showCount);
        showIds.put(adzId, showId);
        Log.i("AdReport", "saveShowPrice adz=" + adzId + " showId=" + showId + " amount=" + amount);
    }
}
