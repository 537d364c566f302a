/*
 * Supplies one identifier string for the app on this device, cached in a static field and
 * otherwise taken from the app's private preferences, then from copies on shared storage, and only
 * as a last step made fresh as an uppercase random UUID. A value not found in preferences is
 * written there. Every call of loadOrCreateIdentifier also queues a SaveIdTask on a one-thread
 * executor, so the shared-storage copies are filled in off the calling thread.
 */
package com.pelveza.android.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class DeviceIdentifier {
  /**
   * An empty value means nothing has been loaded yet. Once it is set, getUniqueIdentifier returns
   * it without using the context, so a null context is accepted after the first successful call.
   */
  public static String uniqueIdentifier = "";
  public static Executor executor;

  /**
   * Get the unique identifier of the current device
   */
  public static String getUniqueIdentifier(Context context) {
    if (TextUtils.isEmpty(uniqueIdentifier)) {
      if (context == null) {
        throw new IllegalArgumentException("The context can not be empty!");
      }
      // The application context is what SaveIdTask keeps for its later background write.
      uniqueIdentifier = loadOrCreateIdentifier(context.getApplicationContext());
      System.out.println("Device unique identifier: " + uniqueIdentifier);
    }
    return uniqueIdentifier;
  }

  /**
   * Synchronized on the class, so concurrent first calls run the lookup and UUID creation one at a
   * time.
   */
  public static synchronized String loadOrCreateIdentifier(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("aitime_prefs", Context.MODE_PRIVATE);
    String deviceId = preferences.getString("com.pelveza.deviceid", null);

    boolean isSavedInSp = true;
    if (deviceId == null || deviceId.length() == 0) {
      isSavedInSp = false;
      // Storage permissions are checked only when preferences hold no ID. Once the ID is stored
      // there, later calls succeed even without these permissions, while a first run without them
      // throws.
      if (!IoUtils.hasPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
        throw new RuntimeException(
            "Please determine whether have been granted '" +
                android.Manifest.permission.READ_EXTERNAL_STORAGE + "' permission.");
      }
      if (!IoUtils.hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        throw new RuntimeException(
            "Please determine whether have been granted '" +
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE + "' permission.");
      }

      deviceId = SystemUuidStore.readSavedUuid(context);
      if (deviceId == null || deviceId.length() == 0) {
        // Gives the 8-4-4-4-12 hex form with letters in upper case, for example "3F2A…-…".
        deviceId = UUID.randomUUID().toString().toUpperCase();
      }
    }

    if (!isSavedInSp) {
      preferences.edit().putString("com.pelveza.deviceid", deviceId).apply();
    }

    // Created lazily with one thread, so queued save tasks run one after another in submission
    // order.
    if (executor == null) {
      executor = Executors.newScheduledThreadPool(1);
    }
    // Runs even when the ID came from preferences, so any shared-storage copy that has gone
    // missing is written again.
    executor.execute(new SaveIdTask(context, deviceId));
    return deviceId;
  }
}
