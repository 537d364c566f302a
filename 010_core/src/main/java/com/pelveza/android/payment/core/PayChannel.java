/*
 * String constants naming the payment channels, for use on String fields and parameters through
 * the @PayChannel annotation.
 */
package com.pelveza.android.payment.core;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        PayChannel.RAZORPAY, PayChannel.CASHFREE, PayChannel.SHAREIT, PayChannel.PAYTM, PayChannel.BRAINTREE, PayChannel.OFFLINE
})
@Retention(RetentionPolicy.SOURCE)
public @interface PayChannel {
    String RAZORPAY = "razorpay";
    String CASHFREE = "cashfree";
    String SHAREIT = "shareit";
    String PAYTM = "paytm";
    String BRAINTREE = "braintree";
    String OFFLINE = "offline";
}
