/*
 * An immutable pair of the bid server's price and payload, both fixed in the constructor and only
 * read afterwards.
 */
package bid;

/**
 * The bid server's answer to a BidRequest.
 */
public class BidResult {
    private final double price;
    private final String payLoad;

    public BidResult(double price, String payLoad) {
        this.price = price;
        this.payLoad = payLoad;
    }

    public double getPrice() {
        return price;
    }

    public String getPayLoad() {
        return payLoad;
    }
}
