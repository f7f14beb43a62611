package common;

import android.content.Context;
import android.content.SharedPreferences;

import appenv.AppEnvInfo;

/**
 * The ad settings the app stores, in one SharedPreferences file of the application.
 */
public class PrefsHelper {
    public static final String FILE_NAME = "jaltavik_ads_settings";
    private static final PrefsHelper INSTANCE = new PrefsHelper();

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    // Looked up on each call, so a new Application gets its own file.
    private SharedPreferences prefs() {
        return AppEnvInfo.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
