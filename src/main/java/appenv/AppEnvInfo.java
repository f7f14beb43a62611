package appenv;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The app's environment as the helpers see it.
 */
public class AppEnvInfo {

    /**
     * The running Application. Nothing in the project hands one over, so it is asked of the
     * framework.
     */
    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }
}
