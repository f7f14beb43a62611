/** Stand-in for the Vungle SDK (com.vungle.ads): a banner size in dp. */
package com.vungle.ads;

public class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(50);

    final int height;

    private VungleAdSize(int height) {
        this.height = height;
    }
}
