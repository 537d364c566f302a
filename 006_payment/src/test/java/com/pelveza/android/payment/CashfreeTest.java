package com.pelveza.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cashfree.pg.CFPaymentService;
import com.pelveza.android.payment.core.IPayment;
import com.pelveza.android.payment.entity.PaymentInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CashfreeTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PaymentInfo info = new PaymentInfo("100.00", "Loan repayment", "Asha", "9800000000", "asha@example.com", "INR");
    private final IPayment payment = PaymentFactory.getInstance().create(activity, "cashfree");
    private final Map<String, String> order = new HashMap<>();

    {
        order.put("appId", "app-1");
        order.put("orderId", "order-42");
        order.put("token", "token-xyz");
        order.put("stage", "TEST");
    }

    @After
    public void tearDown() {
        PaymentFactory.getInstance().clear();
    }

    @Test
    public void paymentHandsTheOrderToTheSdk() {
        payment.preload(activity.getApplication());
        payment.payment(info, order);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CFPaymentService.ACTION_PAYMENT, intent.getAction());
        String[][] expected = {
                {"appId", "app-1"}, {"orderId", "order-42"}, {"orderAmount", "100.00"},
                {"orderNote", "Loan repayment"}, {"customerName", "Asha"}, {"customerPhone", "9800000000"},
                {"customerEmail", "asha@example.com"}, {"orderCurrency", "INR"}, {"token", "token-xyz"},
                {"stage", "TEST"}, {"color1", "#1E3A8A"}, {"color2", "#FFFFFF"}};
        for (String[] extra : expected) {
            assertEquals(extra[0], extra[1], intent.getStringExtra(extra[0]));
        }
    }

    @Test
    public void paymentWithoutTokenThrows() {
        payment.preload(activity.getApplication());
        order.remove("token");
        try {
            payment.payment(info, order);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The token is required.", e.getMessage());
        }
    }

    @Test
    public void failedAndCancelledStatusesAreToastedAndReleaseStopsEverything() {
        assertFalse(payment.isAvailable("Failed", new Bundle()));
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isAvailable("Cancelled", new Bundle()));
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isAvailable("Success", new Bundle()));

        payment.preload(activity.getApplication());
        payment.release();
        payment.payment(info, order);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(payment.isAvailable("Success", new Bundle()));
    }
}
