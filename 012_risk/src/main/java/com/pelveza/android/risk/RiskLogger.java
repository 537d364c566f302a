/*
 * Sends debug, info and error messages to Android's log under one fixed tag, each appending a
 * suffix that formatLocation builds from the calling stack frame.
 */
package com.pelveza.android.risk;

import android.annotation.SuppressLint;
import android.util.Log;

// 日志工具类
@SuppressLint("RestrictedApi")
public final class RiskLogger {
    // 调试日志
    public static void logDebug(String message) {
        // On Android, frame 3 is the code that called logDebug, after the runtime's own frames and
        // this method.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.d("RiskSDK_1.1.7", message + formatLocation(caller));
    }

    // 信息日志
    public static void logInfo(String message) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.i("RiskSDK_1.1.7", message + formatLocation(caller));
    }

    // 错误日志
    public static void logError(String message) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.e("RiskSDK_1.1.7", message + formatLocation(caller));
    }

    // 调用位置后缀，目前始终为空字符串
    public static String formatLocation(StackTraceElement caller) {
        // Messages are therefore logged exactly as passed in.
        return "";
    }
}
