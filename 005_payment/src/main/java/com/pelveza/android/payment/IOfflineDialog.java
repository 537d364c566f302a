/*
 * Contract for showing an offline-payment explanation on an activity.
 */
package com.pelveza.android.payment;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface IOfflineDialog {
    void showDialog(@NonNull final Activity activity, @NonNull final String explain);
}
