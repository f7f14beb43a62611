/*
 * Holds one child placement's ids. They are set once in the constructor and then only read through
 * getters, since there are no setters.
 */
package gson.config.bean.local;

/**
 * A child placement of a platform, as read from the configuration.
 */
public class VirIds {
    private int platformId;
    private int adzPlat;
    private String virId;
    private int bidding;

    /**
     * Three of the four arguments are ints, so passing them in the wrong order still compiles.
     */
    public VirIds(int platformId, int adzPlat, String virId, int bidding) {
        this.platformId = platformId;
        this.adzPlat = adzPlat;
        this.virId = virId;
        this.bidding = bidding;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }

    public int getBidding() {
        return bidding;
    }
}
