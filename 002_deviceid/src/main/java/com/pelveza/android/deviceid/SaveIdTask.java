package com.pelveza.android.deviceid;

import android.content.Context;

/**
 * Task that saves the system UUID to external storage
 **/
public final class SaveIdTask implements Runnable {
  /**
   * Runs saveUuid on the executor thread with the context passed in, which DeviceIdentifier makes
   * the application context.
   */
  public final Context context;
  public final String deviceId;

  public SaveIdTask(Context context, String deviceId) {
    this.context = context;
    this.deviceId = deviceId;
  }

  @Override
  public void run() {
    SystemUuidStore.saveUuid(context, deviceId);
  }
}
