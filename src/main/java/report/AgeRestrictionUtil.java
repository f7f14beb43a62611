package report;

import common.PrefsHelper;

/**
 * Whether the app marked the user as under the age for personalised ads.
 */
public class AgeRestrictionUtil {
    // Stored setting: true for an age-restricted user.
    public static final String KEY_AGE_RESTRICTED = "AGE_RESTRICTED_USER";

    public static boolean isAgeRestrictedUser() {
        return PrefsHelper.getInstance().getBoolean(KEY_AGE_RESTRICTED, false);
    }
}
