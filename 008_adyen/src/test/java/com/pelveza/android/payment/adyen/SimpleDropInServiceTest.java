package com.pelveza.android.payment.adyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SimpleDropInServiceTest {
    /** The app's part: hands the request to its server and returns the server's answer. */
    public static class ShopDropInService extends SimpleDropInService {
        JSONObject sent;
        final JSONObject answer = new JSONObject(Collections.singletonMap("resultCode", "Authorised"));

        @Override
        protected JSONObject makePaymentsCallOrFailure(JSONObject request) {
            sent = request;
            return answer;
        }

        @Override
        protected JSONObject makeDetailsCallOrFailure(JSONObject request) {
            sent = request;
            return answer;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private final ShopDropInService service = Robolectric.buildService(ShopDropInService.class).create().get();

    @Test
    public void paymentsCallGetsTheComponentDataWithTheStoredOrder() throws Exception {
        AdyenStorage.saveOrder(service, 1250, "EUR", "order-42");
        JSONObject data = new JSONObject("{\"paymentMethod\":{\"type\":\"scheme\"},\"storePaymentMethod\":false}");

        assertSame(service.answer, service.makePaymentsCallOrFail(data));

        JSONObject request = service.sent;
        assertEquals("scheme", request.getJSONObject("paymentMethod").getString("type"));
        assertEquals(false, request.getBoolean("storePaymentMethod"));
        assertEquals(1250, request.getJSONObject("amount").getLong("value"));
        assertEquals("EUR", request.getJSONObject("amount").getString("currency"));
        assertEquals("order-42", request.getString("reference"));
        assertEquals("adyencheckout://" + service.getPackageName(), request.getString("returnUrl"));
    }

    @Test
    public void detailsCallGetsTheDataUnchanged() throws Exception {
        JSONObject data = new JSONObject("{\"details\":{\"payload\":\"abc\"}}");

        assertSame(service.answer, service.makeDetailsCallOrFail(data));
        assertSame(data, service.sent);
    }
}
