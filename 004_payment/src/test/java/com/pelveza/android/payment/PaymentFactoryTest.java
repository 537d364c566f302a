package com.pelveza.android.payment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.pelveza.android.payment.core.IPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentFactoryTest {
    /**
     * A registered channel that can't be built: abstract, with no constructor taking the Activity.
     */
    @Payment(channel = "broken")
    abstract static class BrokenPayment implements IPayment {
    }

    @Test
    public void channelThatCannotBeBuiltGivesNullAndIsClearedWithoutError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        metaData.putString("com.pelveza.android.payment.channel.broken", BrokenPayment.class.getName());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        assertNull(PaymentFactory.getInstance().create(activity, "broken"));
        PaymentFactory.getInstance().clear();
    }
}
