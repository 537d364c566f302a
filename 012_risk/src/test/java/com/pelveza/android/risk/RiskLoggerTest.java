package com.pelveza.android.risk;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiskLoggerTest {
    @Test
    public void messagesReachTheLogAtTheirLevelsUnderTheTag() {
        RiskLogger.logDebug("logDebug message");
        RiskLogger.logInfo("logInfo message");
        RiskLogger.logError("logError message");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RiskSDK_1.1.7");
        assertEquals(3, logs.size());
        assertLog(logs.get(0), Log.DEBUG, "logDebug message");
        assertLog(logs.get(1), Log.INFO, "logInfo message");
        assertLog(logs.get(2), Log.ERROR, "logError message");
    }

    private static void assertLog(ShadowLog.LogItem item, int level, String message) {
        assertEquals(level, item.type);
        assertEquals(message, item.msg);
    }
}
