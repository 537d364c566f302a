package com.pelveza.android.risk.logging;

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
        RiskLogger.debug("debug message");
        RiskLogger.error("error message");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RiskSDK_1.0.7");
        assertEquals(2, logs.size());
        assertLog(logs.get(0), Log.DEBUG, "debug message");
        assertLog(logs.get(1), Log.ERROR, "error message");
    }

    private static void assertLog(ShadowLog.LogItem item, int level, String message) {
        assertEquals(level, item.type);
        assertEquals(message, item.msg);
    }
}
