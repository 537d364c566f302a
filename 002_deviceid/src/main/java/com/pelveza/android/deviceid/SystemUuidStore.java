/*
 * Keeps copies of the identifier in six shared places: the Documents, Download and Pictures
 * folders, each both directly and in a "System/" subfolder. On Android 10 and later it uses
 * MediaStoreHelper with the files, downloads and images collections. Before that, it uses plain
 * files through IoUtils under the public external directories. readSavedUuid tries the six places
 * in a fixed order and returns the first non-empty value. saveUuid visits all six and writes only
 * where the read comes back empty, so it leaves existing copies unchanged.
 */
package com.pelveza.android.deviceid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * This class encapsulates all the operations of reading or saving system UUID.
 * For Android Q, the Media Store API will be used; for earlier versions, the traditional
 * read and write Sdcard method will be chosen.
 **/
public final class SystemUuidStore {
  /**
   * Relative-path roots for MediaStore, each ending in "/", for example "Documents/". buildPath
   * may then extend them with "System/".
   */
  @SuppressLint("InlinedApi")
  public static final String documentsPath = Environment.DIRECTORY_DOCUMENTS + "/";
  @SuppressLint("InlinedApi")
  public static final String downloadsPath = Environment.DIRECTORY_DOWNLOADS + "/";
  @SuppressLint("InlinedApi")
  public static final String picturesPath = Environment.DIRECTORY_PICTURES + "/";

  /**
   * Read the system UUID saved in the sdcard
   *
   * @param context Context
   * @return The system UUID
   */
  @Nullable
  public static String readSavedUuid(@NonNull Context context) {
    String result;
    // The lookup order is Documents/System/, Documents/, Download/System/, Download/,
    // Pictures/System/ and Pictures/.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // via Media Store API
      result = MediaStoreHelper.queryUuid(context,
          MediaStoreHelper.filesUri,
          "system_uuid",
          buildPath(documentsPath, true));
      // Each later lookup runs only while the result is still null or empty, so an earlier hit
      // hides later copies even when they hold a different value.
      if (isEmptyString(result)) {
        result = MediaStoreHelper.queryUuid(context,
            MediaStoreHelper.filesUri,
            "system_uuid",
            buildPath(documentsPath, false));
      }
      if (isEmptyString(result)) {
        result = MediaStoreHelper.queryUuid(context,
            MediaStoreHelper.downloadsUri,
            "system_uuid",
            buildPath(downloadsPath, true));
      }
      if (isEmptyString(result)) {
        result = MediaStoreHelper.queryUuid(context,
            MediaStoreHelper.downloadsUri,
            "system_uuid",
            buildPath(downloadsPath, false));
      }
      // Pictures is searched through the images collection, and saveUuid inserts there, so both
      // sides use the same collection.
      if (isEmptyString(result)) {
        result = MediaStoreHelper.queryUuid(context,
            MediaStoreHelper.imagesUri,
            "system_uuid",
            buildPath(picturesPath, true));
      }
      if (isEmptyString(result)) {
        result = MediaStoreHelper.queryUuid(context,
            MediaStoreHelper.imagesUri,
            "system_uuid",
            buildPath(picturesPath, false));
      }
    } else {
      // via Sdcard method
      result = IoUtils.readText(
          getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, true),
          "system_uuid");
      // Before Android 10 the same order is used with real directories. readText creates a missing
      // directory, so even a plain lookup can leave empty folders behind.
      if (isEmptyString(result)) {
        result = IoUtils.readText(
            getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, false),
            "system_uuid");
      }
      if (isEmptyString(result)) {
        result = IoUtils.readText(
            getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, true),
            "system_uuid");
      }
      if (isEmptyString(result)) {
        result = IoUtils.readText(
            getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, false),
            "system_uuid");
      }
      if (isEmptyString(result)) {
        result = IoUtils.readText(
            getPublicDirectory(Environment.DIRECTORY_PICTURES, true),
            "system_uuid");
      }
      if (isEmptyString(result)) {
        result = IoUtils.readText(
            getPublicDirectory(Environment.DIRECTORY_PICTURES, false),
            "system_uuid");
      }
    }
    return result;
  }

  /**
   * Runs on the executor thread through SaveIdTask. Each place is checked and filled on its own,
   * and the writers catch their own I/O errors, so one failed place does not stop the rest. For
   * example, if only Download/ has a copy, the other five places get one.
   */
  public static void saveUuid(@NonNull Context context, String uuid) {
    String result;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // via Media Store API
      result = MediaStoreHelper.queryUuid(context,
          MediaStoreHelper.filesUri,
          "system_uuid",
          buildPath(documentsPath, true));
      // Checking first avoids adding a second entry where a copy already exists.
      if (isEmptyString(result)) {
        MediaStoreHelper.insertUuid(context,
            MediaStoreHelper.filesUri,
            "system_uuid",
            "application/octet-stream",
            buildPath(documentsPath, true),
            uuid);
      }
      result = MediaStoreHelper.queryUuid(context,
          MediaStoreHelper.filesUri,
          "system_uuid",
          buildPath(documentsPath, false));
      if (isEmptyString(result)) {
        MediaStoreHelper.insertUuid(context,
            MediaStoreHelper.filesUri,
            "system_uuid",
            "application/octet-stream",
            buildPath(documentsPath, false),
            uuid);
      }
      result = MediaStoreHelper.queryUuid(context,
          MediaStoreHelper.downloadsUri,
          "system_uuid",
          buildPath(downloadsPath, true));
      if (isEmptyString(result)) {
        MediaStoreHelper.insertUuid(context,
            MediaStoreHelper.downloadsUri,
            "system_uuid",
            "application/octet-stream",
            buildPath(downloadsPath, true),
            uuid);
      }

      result = MediaStoreHelper.queryUuid(context,
          MediaStoreHelper.downloadsUri,
          "system_uuid",
          buildPath(downloadsPath, false));
      if (isEmptyString(result)) {
        MediaStoreHelper.insertUuid(context,
            MediaStoreHelper.downloadsUri,
            "system_uuid",
            "application/octet-stream",
            buildPath(downloadsPath, false),
            uuid);
      }
      result = MediaStoreHelper.queryUuid(context,
          MediaStoreHelper.imagesUri,
          "system_uuid",
          buildPath(picturesPath, true));
      if (isEmptyString(result)) {
        // The images collection is given an image MIME type, but the bytes written are still the
        // plain identifier text.
        MediaStoreHelper.insertUuid(context,
            MediaStoreHelper.imagesUri,
            "system_uuid",
            "image/bmp",
            buildPath(picturesPath, true),
            uuid);
      }
      result = MediaStoreHelper.queryUuid(context,
          MediaStoreHelper.imagesUri,
          "system_uuid",
          buildPath(picturesPath, false));
      if (isEmptyString(result)) {
        MediaStoreHelper.insertUuid(context,
            MediaStoreHelper.imagesUri,
            "system_uuid",
            "image/bmp",
            buildPath(picturesPath, false),
            uuid);
      }
    } else {
      // via Sdcard method
      result = IoUtils.readText(
          getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, true),
          "system_uuid");
      // writeText runs only when the read gave nothing, so an existing file with content is not
      // overwritten.
      if (isEmptyString(result)) {
        IoUtils.writeText(
            getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, true),
            "system_uuid",
            uuid);
      }
      result = IoUtils.readText(
          getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, false),
          "system_uuid");
      if (isEmptyString(result)) {
        IoUtils.writeText(
            getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, false),
            "system_uuid",
            uuid);
      }
      result = IoUtils.readText(
          getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, true),
          "system_uuid");
      if (isEmptyString(result)) {
        IoUtils.writeText(
            getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, true),
            "system_uuid",
            uuid);
      }
      result = IoUtils.readText(
          getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, false),
          "system_uuid");
      if (isEmptyString(result)) {
        IoUtils.writeText(
            getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, false),
            "system_uuid",
            uuid);
      }
      result = IoUtils.readText(
          getPublicDirectory(Environment.DIRECTORY_PICTURES, true),
          "system_uuid");
      if (isEmptyString(result)) {
        IoUtils.writeText(
            getPublicDirectory(Environment.DIRECTORY_PICTURES, true),
            "system_uuid",
            uuid);
      }
      result = IoUtils.readText(
          getPublicDirectory(Environment.DIRECTORY_PICTURES, false),
          "system_uuid");
      if (isEmptyString(result)) {
        IoUtils.writeText(
            getPublicDirectory(Environment.DIRECTORY_PICTURES, false),
            "system_uuid",
            uuid);
      }
    }
  }

  /**
   * Null and "" count as empty. Whitespace counts as content.
   */
  public static boolean isEmptyString(String text) {
    return text == null || text.length() == 0;
  }

  /**
   * For example, buildPath("Documents/", true) gives "Documents/System/" and
   * buildPath("Documents/", false) gives "Documents/".
   */
  public static String buildPath(@NonNull String seedPath, boolean createCustomizeDir) {
    return seedPath + (createCustomizeDir ? "System/" : "");
  }

  /**
   * Only builds the File without creating anything, for example <external>/Documents or
   * <external>/Documents/System. readText and writeText create the folder when they need it.
   */
  public static File getPublicDirectory(@NonNull String seedPath, boolean createCustomizeDir) {
    File topLevelDirectory = Environment.getExternalStoragePublicDirectory(seedPath);
    return (createCustomizeDir ? new File(topLevelDirectory, "System/") : topLevelDirectory);
  }
}
