/*
 * String names for the pay channels, for use as @Payment channel values and as the payChannel
 * argument to PaymentFactory.create; SOURCE retention keeps the annotation itself out of class
 * files.
 */
package com.pelveza.android.payment.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Pay channel.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PayChannel {
    /**
     * 离线支付.
     */
    String OFFLINE = "offline";

    String RAZORPAY = "razorpay";
    String CASHFREE = "cashfree";
    String SHAREIT = "shareit";
    String PAYTM = "paytm";
    String ADYEN = "adyen";
    String BRAINTREE = "braintree";
    String PAYSTACK = "paystack";
    String PAYUMONEY = "payumoney";
    String PAYUMOBILE = "payumobile";
    String MPESA = "mpesa";
    String LINKURL = "linkurl";
}
