/*
 * Adapts the Cashfree payment SDK to the IPayment contract. preload obtains a CFPaymentService and
 * sets its options. payment builds the SDK's order map from PaymentInfo and caller parameters,
 * then starts checkout on the held Activity. isAvailable turns a returned status into a toast and
 * a boolean. payment and isAvailable first check that the weakly held Activity still exists and is
 * not finishing. preload must run before payment, and release clears both the Activity and the
 * service.
 */
package com.pelveza.android.payment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.pelveza.android.payment.cashfree.R;
import com.pelveza.android.payment.core.IPayment;
import com.pelveza.android.payment.core.IPaymentCallback;
import com.pelveza.android.payment.entity.PaymentInfo;
import com.cashfree.pg.CFPaymentService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Payment(channel = "cashfree")
public class Cashfree implements IPayment {
    private static final String TAG = "Cashfree";
    private CFPaymentService paymentService;
    /**
     * Held weakly so this object does not keep the Activity alive; cleared in release.
     */
    private final WeakReference<Activity> mActivity;

    public Cashfree(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void callback(@NonNull IPaymentCallback callback) {

    }

    @Override
    public void preload(@NonNull Application application) {
        // paymentService is only assigned here, so payment depends on preload having run first.
        paymentService = CFPaymentService.getCFPaymentServiceInstance();
        paymentService.setOrientation(0);
        paymentService.setConfirmOnExit(true);
    }

    @Override
    public void payment(@NonNull PaymentInfo info, @NonNull Map<String, String> parameter) {
        Activity activity = mActivity.get();
        // Returning here means a request made while the Activity is gone or closing is dropped
        // without any error or callback.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // appId and orderId go into the order map, while token and stage are passed to doPayment
        // as separate arguments.
        String appId = getParameter(parameter, "appId");
        String orderId = getParameter(parameter, "orderId");
        String token = getParameter(parameter, "token");
        String stage = getParameter(parameter, "stage");
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("orderId", orderId);
        map.put("orderAmount", info.getPayMoney());
        map.put("orderNote", info.getPayName());
        map.put("customerName", info.getName());
        map.put("customerPhone", info.getContact());
        map.put("customerEmail", info.getEmail());
        map.put("orderCurrency", info.getCurrency());
        // Toolbar styling values are read from this module's string resources rather than from the
        // caller's parameters.
        String toolbarBg = activity.getString(R.string.payment_cashfree_toolbar_background);
        String toolbarText = activity.getString(R.string.payment_cashfree_toolbar_text);
        paymentService.doPayment(activity, map, token, stage, toolbarBg, toolbarText);
    }

    @Override
    public boolean isAvailable(@Nullable String status, @NonNull Bundle parameter) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        // Failed|Cancelled
        if ("Failed".equalsIgnoreCase(status)) {
            showToast(activity, R.string.payment_status_failed);
            return false;
        }
        if ("Cancelled".equalsIgnoreCase(status)) {
            showToast(activity, R.string.payment_status_cancelled);
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        // After this, payment and isAvailable return early because the reference now yields null.
        mActivity.clear();
        paymentService = null;
    }

    private void showToast(Activity activity, @StringRes int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }
}
