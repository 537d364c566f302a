package com.pelveza.android.payment.core;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveza.android.payment.entity.PaymentInfo;

import java.util.Map;

/**
 * Define a payment action.
 */
public interface IPayment {
    /**
     * 预加载.
     */
    void preload(@NonNull Application application);

    /**
     * 注册支付回调处理器.
     */
    void callback(@NonNull IPaymentCallback paymentCallback);

    /**
     * check whether the pay channel is available.
     *
     * @param payChannel {@link PayChannel}
     * @return True is available.
     */
    boolean isAvailable(@Nullable String payChannel, @NonNull Bundle extra);

    /**
     * Payment processing.
     */
    void payment(@NonNull PaymentInfo paymentInfo, @NonNull Map<String, String> map);

    /**
     * Release the payment resources.
     */
    void release();

    /**
     * Get pay parameters.
     */
    default String getParameter(@NonNull Map<String, String> map, @NonNull String name) {

        String value = map.get(name);

        // An empty string counts as missing. Callers get an unchecked IllegalArgumentException
        // naming the key, e.g. a missing "amount" gives "The amount is required.", so required
        // keys must be present before payment runs.
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException(String.format("The %s is required.", name));
        }

        return value;
    }
}
