package config;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * One ad platform's settings inside an ad zone, as the mediation core hands it to an adapter.
 */
public class AdPlatConfig {
    public int platId;
    // Comma-separated ids; what each position means is up to the adapter.
    public String adIdVals = "";
    // Configured price, also the bid floor.
    public double price;
    // 1: this platform takes part in client-side bidding.
    public int bidding;
    // Request timeout in milliseconds.
    public int timesOut = 10000;
    // Child placements served through this platform.
    public List<VirIds> admobPlatVirIds;
}
