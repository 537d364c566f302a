/*
 * Maps pay channel names to payment implementations and hands out one cached instance per channel.
 * Registration reads the application's manifest meta-data, keeps keys starting with the package
 * prefix whose string values name classes implementing IPayment, and files each class under the
 * channel from its @Payment annotation. create registers lazily if needed, then returns the cached
 * instance or builds one. Construction tries a no-argument constructor first, then a constructor
 * taking the Activity. clear releases and drops the instances but keeps the channel map, so a
 * later create builds fresh ones.
 */
package com.pelveza.android.payment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveza.android.payment.core.IPayment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;

/**
 * Creates payments on demand from the channels registered in the manifest meta-data and caches them.
 */
public final class PaymentFactory {
    /**
     * Meta-data keys must begin with this prefix to count as payment registrations; the value
     * stored under such a key is the implementing class's name.
     */
    private final static String PACKAGE_PAYMENT = "com.pelveza.android.payment";

    /**
     * Instantiation pay actuator.
     */
    private Map<String, IPayment> payments = new ArrayMap<>();

    /**
     * The pay channel with the payment type.
     */
    private Map<String, Class<? extends IPayment>> channels = new ArrayMap<>();


    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and exactly once under JVM class-initialization rules.
     */
    private static class SingletonHolder {
        private static final PaymentFactory INSTANCE = new PaymentFactory();
    }

    public static PaymentFactory getInstance() {
        return PaymentFactory.SingletonHolder.INSTANCE;
    }

    /**
     * Set only after a metadata scan finishes; if the metadata is missing or empty, or the package
     * lookup fails, it stays false and the next create scans again.
     */
    private static volatile boolean hasRegister = false;

    private PaymentFactory() {
    }

    /**
     * 注册支付方式，避免生成无效的支付对象.
     */
    public void register(@NonNull Context context) {
        if (hasRegister) {
            return;
        }

        try {
            // Using the application context avoids keeping the Activity passed in by create.
            Context application = context.getApplicationContext();
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;

            if (bundle == null || bundle.isEmpty()) {
                return;
            }

            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key == null || !key.startsWith(PACKAGE_PAYMENT)) {
                    continue;
                }

                String className = bundle.getString(key);
                Class<? extends IPayment> clazz = getPaymentClass(className);
                if (clazz == null) {
                    continue;
                }

                Payment payment = clazz.getAnnotation(Payment.class);
                // A class without @Payment is stored under a null key, which no create call with a
                // non-null channel reaches; a later key with the same channel replaces the earlier
                // class.
                channels.put(payment == null ? null : payment.channel(), clazz);
            }

            hasRegister = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public IPayment create(@NonNull Activity activity, @NonNull String payChannel) {
        if (!hasRegister) {
            register(activity);
        }

        // A cache hit returns the same instance for this channel until clear is called.
        IPayment real = payments.get(payChannel);
        if (real != null) {
            return real;
        }

        // An unregistered channel leaves real null, so the caller gets null.
        Class<? extends IPayment> clazz = channels.get(payChannel);
        if (clazz != null) {
            real = generatePayment(activity, clazz);
            // If instantiation fails, nothing is stored and the next call tries again.
            if (real != null) {
                payments.put(payChannel, real);
            }
        }

        return real;
    }

    /**
     * Release all payment resources.
     */
    public void clear() {
        if (payments == null || payments.isEmpty()) {
            return;
        }

        for (IPayment payment : payments.values()) {
            payment.release();
        }

        // Only instances are dropped; channels stays filled and hasRegister stays true, so no
        // rescan happens.
        payments.clear();
    }

    @Nullable
    private Class<? extends IPayment> getPaymentClass(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // Classes that do not implement IPayment are skipped by register.
            if (!IPayment.class.isAssignableFrom(clazz)) {
                return null;
            }
            return (Class<? extends IPayment>) clazz;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private IPayment generatePayment(@NonNull Activity activity, Class<? extends IPayment> clazz) {
        IPayment ret = null;

        try {
            // Fails when there is no accessible no-argument constructor, which sends control to
            // the Activity fallback.
            ret = clazz.newInstance();
        } catch (IllegalAccessException |
                InstantiationException e) {

            // Fall back to a constructor taking the Activity.
            try {
                // getDeclaredConstructor also finds non-public constructors, and setAccessible
                // lets a private one be invoked.
                Constructor<? extends IPayment> constructor = clazz.getDeclaredConstructor(Activity.class);
                constructor.setAccessible(true);
                ret = constructor.newInstance(activity);
            } catch (NoSuchMethodException |
                    IllegalAccessException |
                    InstantiationException |
                    InvocationTargetException e2) {
                e2.printStackTrace();
            }
        }

        // Null when both construction paths fail.
        return ret;
    }

}
