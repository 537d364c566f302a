/*
 * Contract for a single payment provider: setup with the Application, an availability check per
 * country, a result callback, starting a payment, and release.
 */
package com.pelveza.android.payment.core;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveza.android.payment.entity.PaymentInfo;

import java.util.Map;

public interface IPayment {
    void preload(@NonNull Application application);
    void payment(@NonNull PaymentInfo info, @NonNull Map<String, String> map);
    /**
     * countryCode may be null, and any further inputs to the check come in the bundle.
     */
    boolean isAvailable(@Nullable String countryCode, @NonNull Bundle bundle);
    void callback(IPaymentCallback callback);
    void release();
}
