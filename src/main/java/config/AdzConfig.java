package config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad zone (a place in the game where ads show) and the platforms configured for it.
 */
public class AdzConfig {
    public String adzId = "";
    public String adzCode = "";
    public int adzType;
    public Map<String, String> customParams = new HashMap<>();
    // Highest single-show revenue that may be reported, keyed by the serving platform's id.
    public Map<String, Double> priceFilterMap = new HashMap<>();
    public List<AdPlatConfig> adPlatDistribConfigs;
}
