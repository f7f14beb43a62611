package utils;

import com.jaltavik.adapters.AdmobBannerAdapter;
import com.jaltavik.adapters.AmazonC2SBannerAdapter;
import com.jaltavik.adapters.AppLovinInterstitialAdapter;
import com.jaltavik.adapters.BidMachineBannerC2SAdapter;
import com.jaltavik.adapters.FacebookInterstitialAdapter;
import com.jaltavik.adapters.HeliumInterstitialAdapter;
import com.jaltavik.adapters.MintegralRewardAdapter;
import com.jaltavik.adapters.UnityInterstitialAdapter;
import com.jaltavik.adapters.VungleBannerAdapter;

import java.util.Locale;
import java.util.Map;

import appenv.AppEnvInfo;
import common.DisplayUtils;
import common.PrefsHelper;

/**
 * Reads what the zone and app configuration say about reporting and layout.
 */
public class AdsConfigUtil {
    // Stored setting: the AdMob banner's bottom margin in dp.
    public static final String KEY_ADMOB_BANNER_BOTTOM_MARGIN = "ADMOB_BANNER_BOTTOM_MARGIN";

    /**
     * True when one show's revenue is within the zone's limit for the platform that served it
     * (keyed by that plat id as text). A platform without a limit always passes.
     */
    public static boolean canReportPurchase(double revenue, int adzPlat, Map<String, Double> priceFilterMap) {
        Double limit = priceFilterMap == null ? null : priceFilterMap.get(String.valueOf(adzPlat));
        return limit == null || revenue <= limit;
    }

    /**
     * The plat id of a network by the name mediation reports for it, case-insensitive; 0 when the
     * network is none of these adapters'.
     */
    public static int getAdzPlatByName(String networkName) {
        if (networkName == null) {
            return 0;
        }
        switch (networkName.toLowerCase(Locale.ROOT)) {
            case "google admob":
            case "google ad manager":
            case "admob":
                return AdmobBannerAdapter.JALTAVIK_ID;
            case "applovin":
                return AppLovinInterstitialAdapter.JALTAVIK_ID;
            case "facebook":
                return FacebookInterstitialAdapter.JALTAVIK_BKS_ID;
            case "unity ads":
            case "unity":
                return UnityInterstitialAdapter.JALTAVIK_ID;
            case "mintegral":
                return MintegralRewardAdapter.JALTAVIK_ID;
            case "vungle":
            case "liftoff monetize":
                return VungleBannerAdapter.JALTAVIK_ID;
            case "bidmachine":
                return BidMachineBannerC2SAdapter.JALTAVIK_C2S_ID;
            case "chartboost":
                return HeliumInterstitialAdapter.JALTAVIK_C2S_ID;
            case "amazon":
                return AmazonC2SBannerAdapter.JALTAVIK_C2S_ID;
            default:
                return 0;
        }
    }

    /**
     * The stored bottom margin of AdMob banners, in pixels (0 when none is stored).
     */
    public static int getAdmobBannerBottomMargin() {
        int dp = PrefsHelper.getInstance().getInt(KEY_ADMOB_BANNER_BOTTOM_MARGIN, 0);
        return DisplayUtils.dip2px(AppEnvInfo.getAppContext(), dp);
    }
}
