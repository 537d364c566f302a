package com.pelveza.android.risk;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * 统一日志管理类
 */

@SuppressLint("RestrictedApi")
public final class RiskLog {
    public static void logDebug(String message) {
        // Index 3 is meant to be the method that called logDebug, past the stack-walk frames and
        // this method. Routing calls through another helper shifts it by one frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.d("RiskSDK_1.1.2",  message + callerLocation(caller));
    }
    public static void logInfo(String message) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.i("RiskSDK_1.1.2",  message + callerLocation(caller));
    }
    public static void logError(String message) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.e("RiskSDK_1.1.2",  message + callerLocation(caller));
    }
    // Caller location is currently not appended; always returns an empty string.
    public static String callerLocation(StackTraceElement caller) {
        return "";
    }
}
