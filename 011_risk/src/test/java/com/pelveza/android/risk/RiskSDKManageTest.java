package com.pelveza.android.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelveza.android.stubs.RiskDataServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiskSDKManageTest {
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
    public void syncedItemReachesTheServerAndIsBroadcastAsTaken() throws Exception {
        sdk.synData("contacts", "[{\"name\":\"Asha\"}]", "phone book");

        Intent intent = awaitBroadcast(1);
        assertEquals(RiskSDKManageImpl.ACTION_DATA_SYNCED, intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        assertTrue(intent.getBooleanExtra("SyncedState", false));
        assertEquals(200, intent.getIntExtra("SyncedCode", 0));
        assertEquals("taken", intent.getStringExtra("SyncedMsg"));
        assertEquals("contacts", intent.getStringExtra("SyncedType"));
        assertEquals("B-1", intent.getStringExtra("SyncedBorrowId"));

        JSONObject item = server.getItems().get(0);
        assertEquals("contacts", item.getString("type"));
        assertEquals("[{\"name\":\"Asha\"}]", item.getString("data"));
        assertEquals("phone book", item.getString("content"));
        assertEquals("B-1", item.getString("borrowId"));
    }

    @Test
    public void refusedOrUnreachableSyncIsBroadcastAsFailed() throws Exception {
        sdk.synData("contacts", "not json", "");
        Intent refused = awaitBroadcast(1);
        assertFalse(refused.getBooleanExtra("SyncedState", true));
        assertEquals(400, refused.getIntExtra("SyncedCode", 0));
        assertEquals("data is not JSON", refused.getStringExtra("SyncedMsg"));

        server.stop();
        sdk.synData("sms", "[]", "");
        Intent unreachable = awaitBroadcast(2);
        assertFalse(unreachable.getBooleanExtra("SyncedState", true));
        assertEquals("sms", unreachable.getStringExtra("SyncedType"));
        assertTrue(server.getItems().isEmpty());
    }

    @Test
    public void releasedSdkSendsNothing() throws Exception {
        sdk.release();
        sdk.synData("contacts", "[]", "");
        Thread.sleep(300);

        assertTrue(server.getItems().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    private Intent awaitBroadcast(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        List<Intent> intents;
        while ((intents = shadowOf(app).getBroadcastIntents()).size() < count) {
            if (System.currentTimeMillis() > deadline) {
                fail("no broadcast " + count);
            }
            Thread.sleep(10);
        }
        return intents.get(count - 1);
    }
}
