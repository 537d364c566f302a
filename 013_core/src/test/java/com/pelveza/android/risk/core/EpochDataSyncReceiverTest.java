package com.pelveza.android.risk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.pelveza.android.risk.RiskSDKManage;
import com.pelveza.android.stubs.RiskDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpochDataSyncReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RiskSDKManage sdk = RiskSDKManage.getInstance();
    private RiskDataServer server;

    @Before
    public void setUp() throws Exception {
        server = new RiskDataServer(0);
        server.start();
        sdk.init(app, true);
        sdk.setConfig(RiskSDKManage.CONFIG_SERVER_URL, server.getUrl());
        sdk.setConfig(RiskSDKManage.CONFIG_BORROW_ID, "B-1");
    }

    @After
    public void tearDown() {
        sdk.clearData();
        sdk.release();
        server.stop();
    }

    @Test
    public void receiverGetsTheOutcomeOfASync() throws Exception {
        sdk.synData("contacts", "[]", "");
        awaitBroadcast(1);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowLog.LogItem line = ShadowLog.getLogsForTag("RiskSDK_1.1.2").get(0);
        assertEquals(Log.DEBUG, line.type);
        assertEquals("SyncedType: contacts, syncedState: true, syncedCode: 200, syncedMsg: taken, borrowId: B-1", line.msg);
    }

    @Test
    public void failedSyncIsUploadedAgainOnceTheServerTakesIt() throws Exception {
        int port = server.getPort();
        server.stop();
        sdk.synData("contacts", "[]", "");
        assertFalse(awaitBroadcast(1).getBooleanExtra("SyncedState", true));

        server = new RiskDataServer(port);
        server.start();
        shadowOf(Looper.getMainLooper()).idle();

        Intent retried = awaitBroadcast(2);
        assertTrue(retried.getBooleanExtra("SyncedState", false));
        assertEquals("B-1", retried.getStringExtra("SyncedBorrowId"));
        assertEquals(1, server.getItems().size());
    }

    @Test
    public void retriesStopAtTheirBound() throws Exception {
        sdk.synData("contacts", "not json", "");
        // The first upload and three retries, each refused.
        for (int i = 1; i <= 4; i++) {
            assertFalse(awaitBroadcast(i).getBooleanExtra("SyncedState", true));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);

        assertEquals(4, shadowOf(app).getBroadcastIntents().size());
        assertTrue(server.getItems().isEmpty());
    }

    @Test
    public void clearDataLeavesNothingToRetry() throws Exception {
        server.stop();
        sdk.synData("contacts", "[]", "");
        awaitBroadcast(1);

        sdk.clearData();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);

        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    /** Waits until the count-th broadcast is sent and queued for the receiver, not yet delivered. */
    private Intent awaitBroadcast(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        List<Intent> intents;
        while ((intents = shadowOf(app).getBroadcastIntents()).size() < count || shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no broadcast " + count);
            }
            Thread.sleep(10);
        }
        return intents.get(count - 1);
    }
}
