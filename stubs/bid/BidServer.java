/**
 * Stand-in for the bid server that answers Facebook's bid requests. A request with a placement and
 * a bidder token gets the eCPM standin.price / 1000 and the payload "placementId|token|price",
 * which the Audience Network stand-in accepts for that placement. No fill (standin.fill false, or
 * no placement or token) answers an empty payload at price 0, or at the bid floor when the request
 * asks bks_return_floor_price.
 */
package bid;

import standin.StandIn;

public final class BidServer {

    private BidServer() {
    }

    public static BidResult bid(BidRequest request) {
        String placementId = request.getPlacementId();
        String token = request.getToken();
        if (placementId != null && !placementId.isEmpty() && token != null && !token.isEmpty() && StandIn.fill()) {
            double price = StandIn.price() / 1000;
            return new BidResult(price, placementId + "|" + token + "|" + price);
        }
        return new BidResult(request.isBks_return_floor_price() ? request.getBidFloor() : 0, "");
    }
}
