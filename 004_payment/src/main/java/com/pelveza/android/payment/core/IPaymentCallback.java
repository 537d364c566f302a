package com.pelveza.android.payment.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Processing payment callback.
 */
@FunctionalInterface
public interface IPaymentCallback {
    /**
     * Notice the payment result.
     *
     * @param transactionId Transaction Id
     * @param response      Response
     */
    void onPaymentResult(@Nullable String transactionId, @NonNull Bundle response);
}
