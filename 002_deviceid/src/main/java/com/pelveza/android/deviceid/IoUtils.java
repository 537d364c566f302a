/*
 * File and permission helpers for the identifier store. hasPermission checks both the runtime
 * grant and the matching app-op. writeText and readText keep a small text file in a directory they
 * create when it is missing, with readText going through readStream to join the file's lines.
 * closeQuietly closes resources and discards IOException. Errors are printed, not thrown, and come
 * back as a silent return, null or empty or partial text.
 */
package com.pelveza.android.deviceid;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class IoUtils {
  public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
    // Before Android 6, permissions are granted at install time, so there is nothing to check at
    // run time.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }

    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
      return false;
    }

    // Not every permission has an app-op. When it has none, or the service is unavailable, the
    // runtime grant alone decides.
    String op = AppOpsManager.permissionToOp(permission);
    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
    if (appOpsManager == null || TextUtils.isEmpty(op)) {
      return true;
    }

    // noteProxyOp records the operation for this package. Only MODE_ALLOWED counts, so an ignored,
    // errored or default mode yields false even though the permission is granted.
    return appOpsManager.noteProxyOp(op, context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static void writeText(@NonNull File sdcardDir,
                               @NonNull String fileName,
                               @NonNull String uuid) {
    // When the directory cannot be created, nothing is written and the caller is not told.
    if (!sdcardDir.exists()) {
      if (!sdcardDir.mkdirs()) {
        return;
      }
    }

    File file = new File(sdcardDir, fileName);
    FileWriter writer = null;
    try {
      // Append is false, so any earlier content of the file is replaced.
      writer = new FileWriter(file, false);
      writer.write(uuid);
      writer.flush();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(writer);
    }
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static String readText(@NonNull File sdcardDir, @Nullable String fileName) {
    if (fileName == null || fileName.isEmpty()) {
      return null;
    }

    // Reading looks in the given directory, where writeText writes, and creates it when missing;
    // if it can't be created, this returns null.
    if (!sdcardDir.exists()) {
      if (!sdcardDir.mkdirs()) {
        return null;
      }
    }

    File file = new File(sdcardDir, fileName);
    if (!file.exists() || !file.isFile()) {
      return null;
    }

    String uuid = null;
    try {
      uuid = readStream(new FileInputStream(file));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return uuid;
  }

  /**
   * Lines are joined with "\r\n" and no separator is added at the end, so "A\nB\n" becomes
   * "A\r\nB". An empty stream gives "". An IOException part-way returns the text read so far.
   * Closing the reader also closes the given stream.
   */
  public static String readStream(@Nullable InputStream stream) {
    BufferedReader reader = null;
    StringBuilder builder = new StringBuilder();
    String line;

    try {
      reader = new BufferedReader(new InputStreamReader(stream));
      while ((line = reader.readLine()) != null) {
        if (builder.length() > 0) {
          builder.append("\r\n");
        }
        builder.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(reader);
    }

    return builder.toString();
  }

  /**
   * Null entries are skipped, and a failing close does not stop the remaining ones from closing.
   */
  public static void closeQuietly(Closeable... closeables) {
    if (closeables == null || closeables.length <= 0) {
      return;
    }

    for (Closeable closeable : closeables) {
      if (closeable == null) {
        continue;
      }

      try {
        closeable.close();
      } catch (IOException e) {
        // ignore
      }
    }
  }
}
