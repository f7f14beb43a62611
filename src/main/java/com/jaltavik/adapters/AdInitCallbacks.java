/*
 * Runs one SDK start per subclass instance and passes its outcome on to every caller. initSDK
 * records FIRSTID, queues the callback, and calls initPlatforSDK only on the first call. The
 * subclass must then call OnInitSuccess or OnInitFaile, which set the final state and notify all
 * queued callbacks. After either outcome no new start is made: later callers are answered at once,
 * and a failure stays final.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import utils.AdLog;

/**
 * Starts one SDK once. The first non-empty id it is given is kept as FIRSTID; callers that come
 * while the start runs wait for its outcome, later ones hear it at once.
 */
public abstract class AdInitCallbacks {

    public interface InitCallback {
        void onInitSucceed(Object result);

        void onInitFail(Object error);
    }

    /**
     * The state only moves NONE→RUNNING→SUCCEED or FAILED, and nothing resets it.
     */
    private static final int NONE = 0, RUNNING = 1, SUCCEED = 2, FAILED = 3;

    protected String TAG = "AdInitCallbacks ";
    protected String FIRSTID = "";
    protected String initErrorMsg = "";
    private int state = NONE;
    private final List<InitCallback> waiting = new ArrayList<>();

    public abstract void initPlatforSDK(Context context);

    public void initSDK(Context context, String id, InitCallback callback) {
        boolean start = false;
        synchronized (this) {
            // The first non-empty id wins, and ids passed later are ignored even when they differ.
            if (TextUtils.isEmpty(FIRSTID) && !TextUtils.isEmpty(id)) {
                FIRSTID = id;
            }
            if (state == NONE || state == RUNNING) {
                if (callback != null) {
                    waiting.add(callback);
                }
                // Only the caller that moves the state out of NONE starts the SDK. initPlatforSDK
                // runs outside the lock, so an answer that comes back synchronously can take the
                // lock again in settle.
                start = state == NONE;
                if (start) {
                    state = RUNNING;
                }
            }
        }
        if (start) {
            AdLog.LogDByDebug(TAG + "init start id " + FIRSTID);
            initPlatforSDK(context);
        } else if (callback != null && state == SUCCEED) {
            callback.onInitSucceed("");
        } else if (callback != null && state == FAILED) {
            callback.onInitFail(initErrorMsg);
        }
    }

    public void OnInitSuccess(Object result) {
        AdLog.LogDByDebug(TAG + "init success");
        for (InitCallback callback : settle(SUCCEED)) {
            callback.onInitSucceed(result);
        }
    }

    public void OnInitFaile(Object error) {
        AdLog.LogDByDebug(TAG + "init fail " + error);
        initErrorMsg = String.valueOf(error);
        for (InitCallback callback : settle(FAILED)) {
            callback.onInitFail(error);
        }
    }

    /**
     * Copies and empties the queue under the lock, so the callbacks run outside it and each one is
     * called once.
     */
    private synchronized List<InitCallback> settle(int newState) {
        state = newState;
        List<InitCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        return callbacks;
    }

    public boolean isInit() {
        return state == SUCCEED;
    }

    public void updatePrivacyStates() {
    }
}
