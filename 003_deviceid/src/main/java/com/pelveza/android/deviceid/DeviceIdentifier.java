/*
 * Resolves a device ID once per process and caches it in a static field. The first
 * getUniqueIdentifier call goes through loadIdentifier, which tries SharedPreferences, then the
 * copy on external storage, and then a new uppercase random UUID. The result is saved to
 * preferences, and a DeviceIdWriter is queued on an executor to create the external copy if it is
 * missing.
 */
package com.pelveza.android.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 设备唯一ID生成/获取类.
 *
 */
public final class DeviceIdentifier {
    /**
     * Created lazily on the first load with one core thread, so queued writer tasks run one after
     * another.
     */
    public static Executor executor;

    // 存储当前唯一ID的变量
    public static String cachedId = "";

    /**
     * 获得设备的唯一标识. ID优先从SharedPreferences读取, 其次读取外部存储中保存的ID, 都没有则由UUID.randomUUID()生成,
     * 保存到SharedPreferences, 并异步写入外部存储
     * <p>注意: SharedPreferences中没有ID时, 需要确保调用应用已获得READ_EXTERNAL_STORAGE
     * 和WRITE_EXTERNAL_STORAGE存储权限, 否则抛出RuntimeException</p>
     *
     * @param context 上下文
     * @return 设备唯一ID
     * @throws IllegalArgumentException 如果context=null则抛出该异常
     */
    public static String getUniqueIdentifier(Context context) {
        // Only an empty cache triggers a load; later calls return the cached value and ignore the
        // context, even if it is null.
        if (TextUtils.isEmpty(cachedId)) {
            if (context == null) {
                throw new IllegalArgumentException("The context can not be empty!");
            }
            // The application context is handed on, so the queued writer task holds that context
            // and not the caller's.
            cachedId = loadIdentifier(context.getApplicationContext());
            System.out.println("Device unique identifier: " + cachedId);
        }
        return cachedId;
    }

    // 加载ID, 读取顺序: SharedPrefs -> 外部存储 -> 新生成的UUID
    public static synchronized String loadIdentifier(Context context) {
        String deviceId;
        SharedPreferences preferences = context.getSharedPreferences("aitime_prefs", Context.MODE_PRIVATE);
        deviceId = preferences.getString("com.pelveza.deviceid", null);
        if (TextUtils.isEmpty(deviceId)) {
            // Permissions are checked only when preferences hold no ID; an ID found there skips
            // external storage reads entirely.
            if (!DeviceStorage.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                // 需要去判断有没有存储权限
                throw new RuntimeException("Please determine whether have been granted 'android.permission.READ_EXTERNAL_STORAGE' permission.");
            }
            if (!DeviceStorage.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // 需要去判断有没有存储权限
                throw new RuntimeException("Please determine whether have been granted 'android.permission.WRITE_EXTERNAL_STORAGE' permission.");
            }
            deviceId = DeviceStorage.readStoredIdentifier(context);
            if (TextUtils.isEmpty(deviceId)) {
                // 存储中不存在则生成新ID
                deviceId = UUID.randomUUID().toString().toUpperCase();
            }
            preferences.edit().putString("com.pelveza.deviceid", deviceId).apply();
        }
        // The writer is queued even when the ID came from preferences, so a missing external copy
        // is recreated; if a copy exists, DeviceIdWriter returns early.
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }
        // 异步写入存储
        executor.execute(new DeviceIdWriter(context, deviceId));
        return deviceId;
    }
}
