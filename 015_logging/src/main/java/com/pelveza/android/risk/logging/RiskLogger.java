package com.pelveza.android.risk.logging;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * The RiskLogger class contains a collection of static methods
 * for logging data for debugging the Risk Libraries
 */
@SuppressLint("RestrictedApi")
public final class RiskLogger {
    /**
     * Debug-level output shares one fixed tag with error(), so both can be filtered together.
     */
    public static void debug(String message) {
        // Throws ArrayIndexOutOfBoundsException if the stack holds fewer than four frames.
        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        Log.d("RiskSDK_1.0.7", message + new StringBuilder().toString());
    }

    public static void error(String message) {
        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        Log.e("RiskSDK_1.0.7", message + new StringBuilder().toString());
    }
}
