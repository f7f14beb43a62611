/**
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): what a bid carries. The
 * price point reads "<width>x<height>p<price>", e.g. "320x50p1500"; the bid info also names the
 * slot and creative, and is what DTBAdView.fetchAd takes.
 */
package com.amazon.device.ads;

public class SDKUtilities {
    private SDKUtilities() {
    }

    public static String getPricePoint(DTBAdResponse response) {
        double price = response.price;
        String value = price == Math.rint(price) ? String.valueOf((long) price) : String.valueOf(price);
        return response.size.width + "x" + response.size.height + "p" + value;
    }

    public static String getBidInfo(DTBAdResponse response) {
        return "slot=" + response.size.slotUUID + ";crid=" + response.getCrid() + ";pp=" + getPricePoint(response);
    }
}
