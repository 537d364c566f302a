package com.pelveza.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelveza.android.payment.core.IPayment;
import com.pelveza.android.payment.entity.PaymentInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LinkUrlTest {
    private static final Map<String, String> LINK = Collections.singletonMap("paymentUrl", "https://pay.example.com/order/42");

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PaymentInfo info = new PaymentInfo("100", "Loan repayment", "Asha", "9800000000", "asha@example.com", "INR");
    private final IPayment payment = PaymentFactory.getInstance().create(activity, "linkurl");

    @After
    public void tearDown() {
        PaymentFactory.getInstance().clear();
    }

    @Test
    public void paymentOpensTheLinkInTheBrowser() {
        payment.payment(info, LINK);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://pay.example.com/order/42"), intent.getData());
    }

    @Test
    public void paymentWithoutLinkThrows() {
        try {
            payment.payment(info, Collections.emptyMap());
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The paymentUrl is required.", e.getMessage());
        }
    }

    @Test
    public void finishingActivityOpensNothing() {
        activity.finish();
        payment.payment(info, LINK);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
