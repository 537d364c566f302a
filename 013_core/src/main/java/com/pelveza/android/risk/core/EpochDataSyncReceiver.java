/*
 * Receives a broadcast reporting a data sync's outcome, logs its extras in debug mode, and asks
 * the shared RiskSDKManage instance to retry the sync when it failed.
 */
package com.pelveza.android.risk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelveza.android.risk.RiskLog;
import com.pelveza.android.risk.RiskSDKManage;

public class EpochDataSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String syncedType = intent.getStringExtra("SyncedType");
        // A broadcast without SyncedState reads as false, so it is treated as a failure and
        // triggers a retry.
        boolean syncedState = intent.getBooleanExtra("SyncedState", false);
        int syncedCode = intent.getIntExtra("SyncedCode", 0);
        String syncedMsg = intent.getStringExtra("SyncedMsg");
        String borrowId = intent.getStringExtra("SyncedBorrowId");
        String debugMessage = "SyncedType: " + syncedType + ", syncedState: " + syncedState +
                ", syncedCode: " + syncedCode + ", syncedMsg: " + syncedMsg + ", borrowId: " + borrowId;
        if (RiskSDKManage.getInstance().isDebug()) {
            if (syncedState) {
                RiskLog.logDebug(debugMessage);
            } else {
                RiskLog.logError(debugMessage);
            }
        }

        if (syncedState) {
            if (RiskSDKManage.getInstance().isDebug()) {
                RiskLog.logDebug(debugMessage);
            }
        } else {
            if (RiskSDKManage.getInstance().isDebug()) {
                RiskLog.logError(debugMessage);
            }
            // The retry runs whether or not debug mode is on, keyed by the broadcast's type and
            // borrow id, either of which may be null.
            RiskSDKManage.getInstance().retrySync(syncedType, borrowId);
        }
    }
}
