/*
 * Implements the "offline" payment channel, which only shows explanation text to the user. payment
 * reads the required "explain" extra and shows it through a dialog class created by reflection.
 * That class is a static field shared by every instance and changed by setDialogClass.
 */
package com.pelveza.android.payment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveza.android.payment.core.IPayment;
import com.pelveza.android.payment.core.IPaymentCallback;
import com.pelveza.android.payment.entity.PaymentInfo;

import java.util.Map;

@Payment(channel = "offline")
public class Offline implements IPayment {

    /**
     * Class.newInstance needs an accessible no-argument constructor, or creation fails.
     */
    private static Class<? extends IOfflineDialog> dialogClass = AlertOfflineDialog.class;

    private Activity mActivity;

    public Offline(Activity activity) {
        this.mActivity = activity;
    }

    public static void setDialogClass(@NonNull Class<? extends IOfflineDialog> clazz) {
        dialogClass = clazz;
    }

    @Override
    public void preload(@NonNull Application application) {
        //do nothing
    }

    @Override
    public boolean isAvailable(@Nullable String status, @NonNull Bundle params) {
        // Reports unavailable for any status or params.
        return false;
    }

    @Override
    public void payment(@NonNull PaymentInfo paymentInfo, @NonNull Map<String, String> extras) {
        String explain = extras.get("explain");
        // A missing or empty explanation fails before any dialog is created.
        if (explain == null || explain.length() == 0)
            throw new IllegalArgumentException("The explain is required.");

        try {
            IOfflineDialog dialog = dialogClass.newInstance();
            dialog.showDialog(mActivity, explain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callback(@NonNull IPaymentCallback paymentCallback) {
        //do nothing
    }

    @Override
    public void release() {
        // After release, a later payment call would hand a null activity to the dialog.
        this.mActivity = null;
    }
}
