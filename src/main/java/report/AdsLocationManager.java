package report;

import android.content.Context;

import common.PrefsHelper;

/**
 * The user's region and ad consent, as the app stored them.
 */
public class AdsLocationManager {
    // Stored settings: whether the user is in the EEA, and whether they consented to personal ads.
    public static final String KEY_LOCATION_EEA = "ADS_LOCATION_EEA";
    public static final String KEY_PERSONAL_ADS_CONSENT = "ADS_PERSONAL_ADS_CONSENT";
    private static final AdsLocationManager INSTANCE = new AdsLocationManager();

    public static AdsLocationManager getInstance() {
        return INSTANCE;
    }

    public boolean isLocationEea(Context context) {
        return PrefsHelper.getInstance().getBoolean(KEY_LOCATION_EEA, false);
    }

    /**
     * Outside the EEA personal ads are allowed; inside it only with stored consent.
     */
    public boolean isAllowPersonalAds(Context context) {
        return !isLocationEea(context) || PrefsHelper.getInstance().getBoolean(KEY_PERSONAL_ADS_CONSENT, false);
    }
}
