package bidding;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Auction results of child placements served through MAX, and the prices they earn.
 */
public class BiddingPriceManager {
    private static final BiddingPriceManager INSTANCE = new BiddingPriceManager();
    // The auction result saved when a child placement's ad showed, by child placement id.
    private final Map<String, String> bids = new HashMap<>();

    public static BiddingPriceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveBiddingPrice(String pid, double adPrice, double losePrice, String losePlat) {
        String bid = "adPrice=" + adPrice + " losePrice=" + losePrice + " losePlat=" + losePlat;
        bids.put(pid, bid);
        Log.i("AdReport", "saveBiddingPrice pid=" + pid + " " + bid);
    }

    /**
     * Reports a child placement's show price, with the auction result saved for it.
     */
    public synchronized void reportPrice(String pid, String price, String mPid) {
        Log.i("AdReport", "childPrice pid=" + pid + " price=" + price + " mPid=" + mPid + " bid=" + bids.get(pid));
    }

    /**
     * The creative id of a child placement's ad. The child networks reached through MAX hand this
     * project none of their own (only MAX's review listener gives one, to the adapter), so it is "".
     */
    public String getCreativeId(String pid) {
        return "";
    }
}
