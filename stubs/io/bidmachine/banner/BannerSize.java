/** Stand-in for the BidMachine SDK (io.bidmachine): banner sizes in dp. */
package io.bidmachine.banner;

public enum BannerSize {
    Size_320x50(50);

    final int height;

    BannerSize(int height) {
        this.height = height;
    }
}
