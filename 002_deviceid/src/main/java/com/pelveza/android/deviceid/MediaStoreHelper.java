/*
 * Reads and writes a small text entry through the MediaStore of Android 10 and later, in whichever
 * collection URI the caller passes. queryUuid selects rows by title, a display-name prefix and,
 * optionally, an exact relative path, then opens each accepted row's content and stops at the
 * first non-empty text. insertUuid creates the entry as pending, writes the bytes, then clears the
 * pending flag. Both work through the context's ContentResolver.
 */
package com.pelveza.android.deviceid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Media Store API Wrapper Class
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public final class MediaStoreHelper {
  /**
   * Collection URIs on the external volume, passed in as baseUri. Each row's content URI is built
   * as the collection URI plus the row id.
   */
  public final static Uri filesUri = MediaStore.Files.getContentUri("external");
  public final static Uri downloadsUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
  public final static Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

  public static String queryUuid(@NonNull Context context,
                                 @NonNull Uri baseUri,
                                 @NonNull String fileTitle,
                                 @Nullable String filePath) {
    String[] projection = new String[]{
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.TITLE,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.RELATIVE_PATH};
    String selection;
    String[] selectionArgs;

    // Without a path, rows in any folder match. With a path, RELATIVE_PATH must be equal to it.
    if (filePath == null || filePath.isEmpty()) {
      selection = MediaStore.MediaColumns.TITLE + " = ? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " like ?";
      selectionArgs = new String[]{
          fileTitle,
          fileTitle + "%",
      };
    } else {
      // A trailing "/" is added, so "Documents/System" and "Documents/System/" give the same value
      // for the "=" comparison.
      filePath = filePath.endsWith("/") ? filePath : (filePath + "/");
      selection = MediaStore.MediaColumns.TITLE + " = ? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " like ?  AND " + MediaStore.MediaColumns.RELATIVE_PATH + " = ?";
      selectionArgs = new String[]{
          fileTitle,
          fileTitle + "%",
          filePath};
    }

    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = resolver.query(
        baseUri,
        projection,
        selection,
        selectionArgs,
        null);
    String result = null;
    if (cursor == null) {
      return null;
    }
    // An empty result is closed at once and gives null.
    if (cursor.getCount() == 0) {
      cursor.close();
      return null;
    }

    while (cursor.moveToNext()) {
      String mediaFileTitle = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
      String mediaFileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
      // The stem is the display name before its first dot, or the whole name when there is no dot
      // or the dot is at index 0. For example "system_uuid.bin" gives "system_uuid" and ".x" stays
      // ".x".
      int firstDotIndex = mediaFileName.indexOf(".");
      if (firstDotIndex <= 0) {
        firstDotIndex = mediaFileName.length();
      }
      // This second check in Java narrows the wider SQL LIKE prefix match to rows whose title or
      // stem equals fileTitle exactly.
      if (fileTitle.equals(mediaFileTitle) || fileTitle.equals(mediaFileName.substring(0, firstDotIndex))) {
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        // For example, row id 42 in the files collection gives ".../files/42".
        Uri uri = Uri.parse(baseUri.buildUpon().appendPath(String.valueOf(id)).build().toString());
        if (uri == null) {
          continue;
        }

        try {
          // A missing or unreadable file is logged and gives no content.
          result = IoUtils.readStream(resolver.openInputStream(uri));
        } catch (FileNotFoundException | SecurityException e) {
          e.printStackTrace();
        }
        // The first row with content wins.
        if (result != null && !result.isEmpty()) {
          break;
        }
      }
    }

    // When no accepted row has content, the result is null or the last empty text read.
    cursor.close();
    return result;
  }

  /**
   * The entry is created with IS_PENDING set to 1 and only set back to 0 after the write. If
   * writing throws IOException, the entry is deleted instead. When openOutputStream returns null,
   * the entry is still marked not pending, with no content written. The bytes come from
   * String.getBytes with the platform's default charset.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static void insertUuid(@NonNull Context context,
                                @NonNull Uri baseUri,
                                @NonNull String fileTitle,
                                @NonNull String mimeType,
                                @Nullable String filePath,
                                @NonNull String uuid) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.TITLE, fileTitle);
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileTitle);
    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
    if (filePath != null && !filePath.isEmpty()) {
      values.put(MediaStore.MediaColumns.RELATIVE_PATH, filePath);
    }
    values.put(MediaStore.MediaColumns.IS_PENDING, 1);
    ContentResolver resolver = context.getContentResolver();

    Uri uri = null;
    try {
      uri = resolver.insert(baseUri, values);
      if (uri == null) {
        return;
      }

      OutputStream stream = resolver.openOutputStream(uri);
      if (stream != null) {
        try {
          stream.write(uuid.getBytes());
          stream.flush();
        } finally {
          IoUtils.closeQuietly(stream);
        }
      }

      values.clear();
      values.put(MediaStore.MediaColumns.IS_PENDING, 0);
      resolver.update(uri, values, null, null);
    } catch (IOException e) {
      if (uri != null) {
        resolver.delete(uri, null, null);
      }

      e.printStackTrace();
    }
  }
}
