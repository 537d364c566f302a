package com.pelveza.android.payment.adyen;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps the order that drop-in is paying, and builds the payments request for it.
 */
public final class AdyenStorage {
    private static final String PREFS_NAME = "adyen_storage";
    private static final String KEY_AMOUNT_VALUE = "amount_value";
    private static final String KEY_AMOUNT_CURRENCY = "amount_currency";
    private static final String KEY_REFERENCE = "reference";

    /**
     * Stores the order; the app calls it before it starts drop-in.
     *
     * @param amountValue the amount in minor units, e.g. 1000 for 10.00 EUR
     */
    public static void saveOrder(@NonNull Context context, long amountValue, @NonNull String currency, @NonNull String reference) {
        getPreferences(context).edit()
                .putLong(KEY_AMOUNT_VALUE, amountValue)
                .putString(KEY_AMOUNT_CURRENCY, currency)
                .putString(KEY_REFERENCE, reference)
                .apply();
    }

    /**
     * The component data's fields plus the stored order's amount and reference and the app's return url.
     */
    @NonNull
    public static JSONObject createPaymentRequest(@NonNull Context context, @NonNull JSONObject paymentComponentData) {
        SharedPreferences preferences = getPreferences(context);
        JSONObject request = new JSONObject();
        try {
            for (Iterator<String> keys = paymentComponentData.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.put(key, paymentComponentData.get(key));
            }
            JSONObject amount = new JSONObject();
            amount.put("value", preferences.getLong(KEY_AMOUNT_VALUE, 0));
            amount.put("currency", preferences.getString(KEY_AMOUNT_CURRENCY, null));
            request.put("amount", amount);
            request.put("reference", preferences.getString(KEY_REFERENCE, null));
            request.put("returnUrl", "adyencheckout://" + context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return request;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
