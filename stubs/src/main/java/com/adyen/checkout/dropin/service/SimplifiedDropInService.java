/*
 * Stand-in for the base of Adyen's drop-in service (drop-in 3.x), which can't be had here as a
 * Maven dependency. It holds only the two calls that drop-in makes on the app's service; an app
 * service still implements onBind, as every android.app.Service does.
 */
package com.adyen.checkout.dropin.service;

import android.app.Service;

import org.json.JSONObject;

public abstract class SimplifiedDropInService extends Service {
    public abstract JSONObject makePaymentsCallOrFail(JSONObject paymentComponentData);

    public abstract JSONObject makeDetailsCallOrFail(JSONObject actionComponentData);
}
