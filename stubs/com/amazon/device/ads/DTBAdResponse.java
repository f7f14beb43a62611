/**
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): a winning bid for a slot
 * at a price.
 */
package com.amazon.device.ads;

public class DTBAdResponse {
    final DTBAdSize size;
    final double price;

    DTBAdResponse(DTBAdSize size, double price) {
        this.size = size;
        this.price = price;
    }

    public String getCrid() {
        return size.slotUUID + "-crid";
    }
}
