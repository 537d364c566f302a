/*
 * Integer result codes for the pay channels, listed in the same order as the PayChannel names;
 * with SOURCE retention only these constants, not the annotation, remain in compiled code.
 */
package com.pelveza.android.payment.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Pay result code.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PayCode {
    /**
     * Offline payment.
     */
    int OFFLINE = 10000;
    int RAZORPAY = 10001;
    int CASHFREE = 10002;
    int SHAREIT = 10003;
    int PAYTM = 10004;
    int ADYEN = 10005;
    int BRAINTREE = 10006;
    int PAYSTACK = 10007;
    int PAYUMONEY = 10008;
    int PAYUMOBILE = 10009;
    int MPESA = 10010;
    int LINKURL = 100011;
}
