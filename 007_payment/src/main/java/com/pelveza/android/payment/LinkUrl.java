/*
 * Payment channel that passes the "paymentUrl" extra to a pluggable handler to open it. The
 * handler type is static, so setHandlerClass changes later payments on every instance; the
 * activity is held weakly and cleared on release.
 */
package com.pelveza.android.payment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveza.android.payment.core.IPayment;
import com.pelveza.android.payment.core.IPaymentCallback;
import com.pelveza.android.payment.entity.PaymentInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

@Payment(channel = "linkurl")
public class LinkUrl implements IPayment {
    /**
     * Weak so this channel doesn't keep a closed activity alive.
     */
    private final WeakReference<Activity> mActivity;
    private static Class<? extends ILinkUrlHandler> handlerClass = BrowserLinkUrlHandler.class;

    public static void setHandlerClass(@NonNull Class<? extends ILinkUrlHandler> clazz){
        handlerClass = clazz;
    }

    public LinkUrl(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void preload(@NonNull Application application) {
    }

    @Override
    public void payment(@NonNull PaymentInfo paymentInfo, @NonNull Map<String, String> extras) {
        Activity activity = mActivity.get();
        // Returns silently when the activity is gone, destroyed or finishing, because the handler
        // needs a live activity to open the link.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        String linkUrl = getParameter(extras, "paymentUrl");

        // Open the link through a fresh instance of the configured handler
        try {
            // Reflection needs a public no-argument constructor; any instantiation or handler
            // exception is caught and only printed, so the caller gets no failure signal.
            handlerClass.newInstance().openLinkUrl(activity, linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isAvailable(@Nullable String paymentApp, @NonNull Bundle extras) {
        return false;
    }

    @Override
    public void callback(@NonNull IPaymentCallback callback) {
    }

    @Override
    public void release() {
        mActivity.clear();
    }
}
