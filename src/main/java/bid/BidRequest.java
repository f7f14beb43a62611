/*
 * Holds the fields of one bid request, set through chained setters that each return the same
 * object. Only the placement id, token, floor flag and bid floor can be read back; the other
 * fields appear only in toString, which prints every field, with nulls as "null". Unset numbers
 * stay 0 and unset flags stay false.
 */
package bid;

/**
 * A bid request sent to the bid server. An empty one means the adapter bids through its own SDK.
 */
public class BidRequest {
    private String bidName;
    private String platId;
    private String appId;
    private String placementId;
    private String token;
    private int instl;
    private int adzType;
    private String impressionId;
    private boolean bks_return_floor_price;
    private double bidFloor;
    private String wfName;

    /**
     * Each setter returns this, so a request can be built in one expression, such as new
     * BidRequest().setPlacementId(p).setToken(t).
     */
    public BidRequest setBidName(String bidName) {
        this.bidName = bidName;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public BidRequest setBks_return_floor_price(boolean bks_return_floor_price) {
        this.bks_return_floor_price = bks_return_floor_price;
        return this;
    }

    public BidRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public BidRequest setWfName(String wfName) {
        this.wfName = wfName;
        return this;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getToken() {
        return token;
    }

    public boolean isBks_return_floor_price() {
        return bks_return_floor_price;
    }

    public double getBidFloor() {
        return bidFloor;
    }

    @Override
    public String toString() {
        return "BidRequest{bidName=" + bidName + ", platId=" + platId + ", appId=" + appId + ", placementId=" + placementId
                + ", token=" + token + ", instl=" + instl + ", adzType=" + adzType + ", impressionId=" + impressionId
                + ", bks_return_floor_price=" + bks_return_floor_price + ", bidFloor=" + bidFloor + ", wfName=" + wfName + "}";
    }
}
