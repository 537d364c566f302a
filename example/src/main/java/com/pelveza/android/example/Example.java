package com.pelveza.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.pelveza.android.deviceid.DeviceIdentifier;
import com.pelveza.android.payment.PaymentFactory;
import com.pelveza.android.payment.core.IPayment;
import com.pelveza.android.payment.entity.PaymentInfo;
import com.pelveza.android.risk.RiskSDKManage;
import com.pelveza.android.stubs.MediaStoreProvider;
import com.pelveza.android.stubs.RiskDataServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one short example: a host app's part, with Robolectric playing the device and the user.
 */
public final class Example {

    /**
     * Runs the example in the activity and returns the lines it prints.
     */
    public static List<String> run(Activity activity) throws Exception {
        Application app = activity.getApplication();
        List<String> lines = new ArrayList<>();

        // The device has a MediaStore; the user grants the storage permissions.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // 1. The device id.
        lines.add("Device id: " + DeviceIdentifier.getUniqueIdentifier(app));

        // 2. A payment through the offline channel, which the manifest registers.
        PaymentInfo info = new PaymentInfo("1500.00", "Loan repayment", "Asha", "9800000000", "asha@example.com", "INR");
        IPayment offline = PaymentFactory.getInstance().create(activity, "offline");
        offline.payment(info, Collections.singletonMap("explain", "Pay 1500.00 INR at any branch, quoting loan B-1001."));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        lines.add("Offline payment: " + shadowOf(dialog).getMessage());

        // 3. The risk SDK syncs one item to the risk data server; EpochDataSyncReceiver gets the outcome.
        RiskDataServer server = new RiskDataServer(0);
        server.start();
        RiskSDKManage sdk = RiskSDKManage.getInstance();
        sdk.init(app, true);
        sdk.setConfig(RiskSDKManage.CONFIG_SERVER_URL, server.getUrl());
        sdk.setConfig(RiskSDKManage.CONFIG_BORROW_ID, "B-1001");
        sdk.synData("contacts", "[{\"name\":\"Ravi\",\"phone\":\"9811111111\"}]", "phone book");
        List<ShadowLog.LogItem> received;
        long deadline = System.currentTimeMillis() + 10000;
        while ((received = ShadowLog.getLogsForTag("RiskSDK_1.1.2")).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        lines.add("Risk sync: " + (received.isEmpty() ? "no outcome received" : received.get(0).msg));
        sdk.release();
        server.stop();

        for (String line : lines) {
            System.out.println(line);
        }
        return lines;
    }
}
