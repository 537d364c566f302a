/*
 * Listener passed to IPayment.callback, which receives a nullable message and a non-null result
 * bundle.
 */
package com.pelveza.android.payment.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IPaymentCallback {
    void onPaymentResult(@Nullable String message, @NonNull Bundle bundle);
}
