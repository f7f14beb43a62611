package config;

/**
 * The virtual ids a child placement reports under.
 */
public class AdVirIds {
    public int platformId;
    public int adzPlat;
    public String virId;
    public int bidding;
}
