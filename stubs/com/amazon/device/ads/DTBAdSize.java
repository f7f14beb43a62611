/**
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): a slot and the size bid
 * for in it.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    final int width;
    final int height;
    final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }
}
