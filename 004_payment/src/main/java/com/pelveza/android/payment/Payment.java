package com.pelveza.android.payment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a payment class with its pay channel.
 * <p>Just like:</p>
 * {@code @Payment(channel = "razorpay")}
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@interface Payment {
    /**
     * Pay channel definition.
     */
    String channel();
}
