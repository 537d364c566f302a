/*
 * Stand-in for Cashfree's Android payment SDK, which no reachable registry serves. It holds only
 * what the Cashfree channel calls. doPayment starts the intent of the SDK's payment screen, carrying
 * the order and the settings it was handed, so that a run can read them back; no payment is made.
 */
package com.cashfree.pg;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

public class CFPaymentService {
    public static final String ACTION_PAYMENT = "com.cashfree.pg.PAYMENT";

    private static CFPaymentService instance;

    private int orientation;
    private boolean confirmOnExit;

    public static synchronized CFPaymentService getCFPaymentServiceInstance() {
        if (instance == null) {
            instance = new CFPaymentService();
        }
        return instance;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setConfirmOnExit(boolean confirmOnExit) {
        this.confirmOnExit = confirmOnExit;
    }

    public void doPayment(Activity activity, Map<String, String> params, String token, String stage,
                          String toolbarColor, String toolbarTextColor) {
        Intent intent = new Intent(ACTION_PAYMENT).setPackage(activity.getPackageName());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("token", token)
                .putExtra("stage", stage)
                .putExtra("color1", toolbarColor)
                .putExtra("color2", toolbarTextColor)
                .putExtra("orientation", orientation)
                .putExtra("confirmOnExit", confirmOnExit);
        activity.startActivity(intent);
        Log.i("CFPaymentService", "Stand-in: order " + params.get("orderId") + " handed on, no payment made.");
    }
}
