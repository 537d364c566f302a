package com.pelveza.android.payment;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;

/**
 * Offline's default dialog: the explanation in an AlertDialog over the activity, closed by OK.
 */
public class AlertOfflineDialog implements IOfflineDialog {
    @Override
    public void showDialog(@NonNull final Activity activity, @NonNull final String explain) {
        new AlertDialog.Builder(activity)
                .setMessage(explain)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
