/** Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the bidder token of this app. */
package com.facebook.ads;

import android.content.Context;

public final class BidderTokenProvider {

    private BidderTokenProvider() {
    }

    /**
     * The token the bid server needs, derived from the app's package.
     */
    public static String getBidderToken(Context context) {
        String packageName = context.getPackageName();
        return "fbtk-" + packageName.length() + "-" + Integer.toHexString(packageName.hashCode());
    }
}
