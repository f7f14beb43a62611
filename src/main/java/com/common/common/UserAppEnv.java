/*
 * Routes JNI-facing calls by app type. Static accessors always forward to com.common.UserAppEnv.
 * Each helper runs this object's own native method for SDK builds, and otherwise runs it on the
 * instance returned by com.common.UserAppEnv.getAppEnv(). Keep stops shrinking tools from removing
 * or renaming these members, since native code finds them by name.
 */
package com.common.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import env.AppEnvInfo;

/**
 * Describe: jni中对象的获取 调用需通过当前类获取到对应对象，在类中调用jni函数. <br/>
 */
@Keep
public class UserAppEnv {
    public static final String TAG = "COM-UserAppEnv";
    public static Context appContext;
    public static UserAppEnv appJni;

    /**
     * Returns the other class's instance, not an instance of this class.
     */
    public static synchronized com.common.UserAppEnv getAppEnv() {
        return com.common.UserAppEnv.getAppEnv();
    }

    public static AssetManager getAssetManager() {
        return com.common.UserAppEnv.getAssetManager();
    }

    public static Context getAppMain() {
        return com.common.UserAppEnv.getAppMain();
    }

    public static void initStaticLibrary(Context appContext) {
        com.common.UserAppEnv.initStaticLibrary(appContext);
    }

    /**
     * The route depends on AppEnvInfo.getAppType() at each call, so native work runs on this
     * object only when the app type is SDK.
     */
    public Object jniCallHelper(String methodName, Object arguments) {
        if (AppType.SDK.equals(AppEnvInfo.getAppType())) {
            return jniCall(methodName, arguments);
        }
        return com.common.UserAppEnv.getAppEnv().jniCall(methodName, arguments);
    }

    public Object sendAndRecvByClientHelper(String clientName, String cmd, String hdd, int streamId) {
        if (AppType.SDK.equals(AppEnvInfo.getAppType())) {
            return sendAndRecvByClient(clientName, cmd, hdd, streamId);
        }
        return com.common.UserAppEnv.getAppEnv().sendAndRecvByClient(clientName, cmd, hdd, streamId);
    }

    public Object sendDataByClientHelper(String clientName, String cmd, String hdd, int streamId) {
        if (AppType.SDK.equals(AppEnvInfo.getAppType())) {
            return sendDataByClient(clientName, cmd, hdd, streamId);
        }
        return com.common.UserAppEnv.getAppEnv().sendDataByClient(clientName, cmd, hdd, streamId);
    }

    /**
     * These methods have no Java body, so a native library must bind them before any call, or the
     * JVM throws UnsatisfiedLinkError.
     */
    public native Object jniCall(String methodName, Object arguments);

    public native String sendAndRecvByClient(String clientName, String cmd, String hdd, int streamId);

    public native boolean sendDataByClient(String clientName, String cmd, String hdd, int streamId);
}
