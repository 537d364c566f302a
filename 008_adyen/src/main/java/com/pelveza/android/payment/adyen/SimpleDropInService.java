package com.pelveza.android.payment.adyen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adyen.checkout.dropin.service.SimplifiedDropInService;

import org.json.JSONObject;

abstract public class SimpleDropInService extends SimplifiedDropInService {

    /**
     * Subclasses get the request built by AdyenStorage.createPaymentRequest, not the raw component
     * data; the result may be null.
     */
    public JSONObject makePaymentsCallOrFail(@NonNull JSONObject paymentComponentData) {
        return this.makePaymentsCallOrFailure(AdyenStorage.createPaymentRequest(getApplication(), paymentComponentData));
    }

    @Nullable
    protected abstract JSONObject makePaymentsCallOrFailure(@NonNull JSONObject paymentComponentData);

    /**
     * Details data is passed on unchanged; only the payments call is rebuilt first.
     */
    public JSONObject makeDetailsCallOrFail(@NonNull JSONObject actionComponentData) {
        return this.makeDetailsCallOrFailure(actionComponentData);
    }

    @Nullable
    protected abstract JSONObject makeDetailsCallOrFailure(@NonNull JSONObject actionComponentData);
}
