package report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appenv.AppEnvInfo;

/**
 * Runs tasks that need the network: at once when it is up, else when connectivity returns.
 */
public class TimeTaskManager {
    private static final TimeTaskManager INSTANCE = new TimeTaskManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Tasks waiting for the network, one per key.
    private final Map<String, TimeTaskListener> pending = new LinkedHashMap<>();
    // The ConnectivityManager the network callback is registered with.
    private ConnectivityManager watched;
    private final Runnable runTasks = new Runnable() {
        @Override
        public void run() {
            runPending();
        }
    };

    public static TimeTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when there is no connected network, so a request would only fail.
     */
    public boolean isStopRequestWithNoNet() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    /**
     * Runs the task on the main looper once the network is up. A later task under the same key
     * replaces one still waiting.
     */
    public synchronized void addTimeTask(String key, final TimeTaskListener listener) {
        pending.put(key, listener);
        if (!isStopRequestWithNoNet()) {
            handler.post(runTasks);
            return;
        }
        ConnectivityManager cm = connectivity();
        if (watched != cm) {
            watched = cm;
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    handler.post(runTasks);
                }
            });
        }
    }

    private void runPending() {
        List<TimeTaskListener> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(pending.values());
            pending.clear();
        }
        for (TimeTaskListener task : tasks) {
            task.taskTimeDown();
        }
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) AppEnvInfo.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public interface TimeTaskListener {
        void taskTimeDown();
    }
}
