/*
 * Static helpers write SDK messages to Android logcat under one fixed tag, at either debug or
 * error level.
 */
package com.pelveza.android.risk.log;

import android.annotation.SuppressLint;
import android.util.Log;

@SuppressLint("RestrictedApi")
public final class RiskLog {

    public static void logDebug(String str) {
        StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
        Log.d("RiskSDK_1.0.8", str + new StringBuilder());
    }

    /**
     * Uses the same tag as logDebug, so one logcat filter shows both levels.
     */
    public static void logError(String str) {
        StackTraceElement stack = Thread.currentThread().getStackTrace()[3];
        Log.e("RiskSDK_1.0.8", str + new StringBuilder());
    }
}
