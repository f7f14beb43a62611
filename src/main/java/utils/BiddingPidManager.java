package utils;

import java.util.HashMap;
import java.util.Map;

import config.AdPlatConfig;
import config.AdVirIds;
import config.AdzConfig;
import gson.config.bean.local.VirIds;

/**
 * Finds the child placement a mediated fill is reported under, and that child's virtual ids in
 * the platform config's admobPlatVirIds.
 */
public class BiddingPidManager {
    private static final BiddingPidManager INSTANCE = new BiddingPidManager();
    // Child ids found for a MAX fill, keyed by "mPid|childPid".
    private final Map<String, AdVirIds> maxVirIds = new HashMap<>();

    public static BiddingPidManager getInstance() {
        return INSTANCE;
    }

    /**
     * The placement a MAX fill is reported under: the MAX unit itself for AppLovin's own fills,
     * else the network's placement. Its child ids, when the platform config lists them, are kept
     * for getMaxVirIdsByUnitid.
     */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig adzConfig, String mPid) {
        String childPid = "AppLovin".equals(networkName) || "APPLOVIN_EXCHANGE".equals(networkName) ? mPid : networkPlacement;
        AdPlatConfig platConfig = findPlatConfig(adzConfig, mPid);
        if (platConfig != null && platConfig.admobPlatVirIds != null && childPid != null) {
            for (VirIds virIds : platConfig.admobPlatVirIds) {
                if (childPid.equals(virIds.getVirId())) {
                    synchronized (maxVirIds) {
                        maxVirIds.put(mPid + "|" + childPid, toAdVirIds(virIds));
                    }
                    break;
                }
            }
        }
        return childPid;
    }

    public AdVirIds getMaxVirIdsByUnitid(String childPid, String mPid) {
        synchronized (maxVirIds) {
            return maxVirIds.get(mPid + "|" + childPid);
        }
    }

    /**
     * The child ids of the partner that won inside the platform platId, or null.
     */
    public AdVirIds getVirIdsByName(AdzConfig adzConfig, String partnerName, int platId) {
        int partnerPlat = AdsConfigUtil.getAdzPlatByName(partnerName);
        if (partnerPlat == 0 || adzConfig == null || adzConfig.adPlatDistribConfigs == null) {
            return null;
        }
        for (AdPlatConfig platConfig : adzConfig.adPlatDistribConfigs) {
            if (platConfig.platId != platId || platConfig.admobPlatVirIds == null) {
                continue;
            }
            for (VirIds virIds : platConfig.admobPlatVirIds) {
                if (virIds.getPlatformId() == partnerPlat) {
                    return toAdVirIds(virIds);
                }
            }
        }
        return null;
    }

    /**
     * Puts a child's ids into an adapter's report parameters; nothing when virIds is null.
     */
    public static void setChildParam(HashMap<String, Object> params, AdVirIds virIds, int platId, int mediationType) {
        if (virIds == null) {
            return;
        }
        params.put("platformId", virIds.platformId);
        params.put("adzPlat", virIds.adzPlat);
        params.put("adIdVals", virIds.virId);
        params.put("isSubPlat", mediationType);
        params.put("pPlatId", platId);
    }

    // The platform config whose first id is the MAX unit id.
    private static AdPlatConfig findPlatConfig(AdzConfig adzConfig, String mPid) {
        if (adzConfig == null || adzConfig.adPlatDistribConfigs == null) {
            return null;
        }
        for (AdPlatConfig platConfig : adzConfig.adPlatDistribConfigs) {
            String[] ids = platConfig.adIdVals.split(",");
            if (ids.length > 0 && ids[0].equals(mPid)) {
                return platConfig;
            }
        }
        return null;
    }

    private static AdVirIds toAdVirIds(VirIds virIds) {
        AdVirIds adVirIds = new AdVirIds();
        adVirIds.platformId = virIds.getPlatformId();
        adVirIds.adzPlat = virIds.getAdzPlat();
        adVirIds.virId = virIds.getVirId();
        adVirIds.bidding = virIds.getBidding();
        return adVirIds;
    }
}
