package com.pelveza.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.pelveza.android.payment.core.IPayment;
import com.pelveza.android.payment.entity.PaymentInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PaymentInfo info = new PaymentInfo("100", "Loan repayment", "Asha", "9800000000", "asha@example.com", "INR");

    @After
    public void tearDown() {
        PaymentFactory.getInstance().clear();
    }

    @Test
    public void paymentShowsTheExplanationUntilOk() {
        IPayment payment = PaymentFactory.getInstance().create(activity, "offline");
        assertTrue(payment instanceof Offline);

        payment.payment(info, Collections.singletonMap("explain", "Pay at any branch."));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pay at any branch.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void paymentWithoutExplanationThrowsAndShowsNothing() {
        IPayment payment = PaymentFactory.getInstance().create(activity, "offline");
        try {
            payment.payment(info, Collections.emptyMap());
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The explain is required.", e.getMessage());
        }
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void factoryKeepsOneInstancePerRegisteredChannelUntilClear() {
        PaymentFactory factory = PaymentFactory.getInstance();
        assertNull(factory.create(activity, "cashfree"));

        IPayment first = factory.create(activity, "offline");
        assertSame(first, factory.create(activity, "offline"));

        factory.clear();
        IPayment next = factory.create(activity, "offline");
        assertTrue(next instanceof Offline);
        assertNotSame(first, next);
    }
}
