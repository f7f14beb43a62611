package utils;

import android.util.Log;

import java.util.Map;

/**
 * Reports what one ad show earned.
 */
public class RevenueReporter {
    private static final RevenueReporter INSTANCE = new RevenueReporter();

    public static RevenueReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Reports a MAX show's revenue; canReportPurchase says whether it also counts as a purchase.
     */
    public void reportMaxAppPurchase(AdsRevenueBean bean, boolean canReportPurchase) {
        Log.i("AdReport", "maxAppPurchase " + bean + " purchase=" + canReportPurchase);
    }

    /**
     * True when the revenue is positive and within the zone's limit for the bean's platform.
     */
    public boolean canReportAdmobPurchase(AdsRevenueBean bean, Map<String, Double> priceFilterMap) {
        return bean.revenue > 0 && AdsConfigUtil.canReportPurchase(bean.revenue, bean.platId, priceFilterMap);
    }

    /**
     * One show's revenue and where it came from.
     */
    public static class AdsRevenueBean {
        private final double revenue;
        private final int platId;
        private final String adzCode;
        private final String networkName;
        // 1 for an interstitial zone turned video, -1 when not; 0 for a rewarded zone.
        private final int intToVideo;
        private int precisionType = -1;
        private String precisionTypeStr = "";
        private String creativeId = "";
        private String creativeIdPrimary = "";
        private boolean invalidRevenue;

        public AdsRevenueBean(double revenue, int platId, String adzCode, String networkName) {
            this(revenue, platId, adzCode, networkName, -1);
        }

        public AdsRevenueBean(double revenue, int platId, String adzCode, String networkName, int intToVideo) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.networkName = networkName;
            this.intToVideo = intToVideo;
        }

        public void setPrecisionType(int precisionType) {
            this.precisionType = precisionType;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            this.invalidRevenue = invalidRevenue;
        }

        @Override
        public String toString() {
            return "revenue=" + revenue + " plat=" + platId + " adz=" + adzCode + " network=" + networkName
                    + " intToVideo=" + intToVideo + " precisionType=" + precisionType + " precision=" + precisionTypeStr
                    + " creativeId=" + creativeId + " creativeIdPrimary=" + creativeIdPrimary + " invalid=" + invalidRevenue;
        }
    }
}
