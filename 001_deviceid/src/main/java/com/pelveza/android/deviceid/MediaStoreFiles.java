/*
 * Reads and writes the system_uuid entry through the ContentResolver MediaStore API on Android 10
 * and up, where shared folders are reached by collection URI and relative path rather than by file
 * path. queryUuid finds matching rows in a collection and reads their content with
 * FileUtils.readAllLines. insertUuid creates a row marked pending, writes the bytes, then clears
 * the pending flag so the entry becomes visible. The three URIs select the external Files,
 * Downloads and Images collections.
 */
package com.pelveza.android.deviceid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 共享目录的文件操作
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public final class MediaStoreFiles {
    /**
     * Used both as TITLE and as DISPLAY_NAME on insert, and as the match key on query.
     */
    private final static String TITLE_FILE = "system_uuid";
    public final static Uri FILES_URI = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
    public final static Uri DOWNLOADS_URI = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    public final static Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * 通过ContentProvider 获取Android 10 以上共享存储数据
     *
     * @param context  上下文
     * @param baseUri  指定数据根域名
     * @param dirPath  指定文件路径
     * @return string of UUID
     */
    public static String queryUuid(Context context, Uri baseUri, String dirPath) {
        Cursor cursor;
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.RELATIVE_PATH
        };
        String selection;
        String[] selectionArgs;
        // A null or empty dirPath drops the RELATIVE_PATH condition, so entries in any folder of
        // the collection match.
        if (dirPath == null || dirPath.isEmpty()) {
            selection = MediaStore.Files.FileColumns.TITLE + " = ? AND " +
                    MediaStore.Files.FileColumns.DISPLAY_NAME + " like ?";
            // LIKE "system_uuid%" also matches display names that carry an extension, such as
            // "system_uuid.bmp".
            selectionArgs = new String[]{TITLE_FILE, TITLE_FILE + "%"};
        } else {
            selection = MediaStore.Files.FileColumns.TITLE + " = ? AND " +
                    MediaStore.Files.FileColumns.DISPLAY_NAME + " like ? " + " AND " +
                    MediaStore.Files.FileColumns.RELATIVE_PATH + " = ?";
            // Stored RELATIVE_PATH values end in "/", so "Documents/System" is turned into
            // "Documents/System/" to compare equal.
            if (!dirPath.endsWith("/"))
                dirPath += "/";
            selectionArgs = new String[]{TITLE_FILE, TITLE_FILE + "%", dirPath};
        }
        ContentResolver resolver = context.getContentResolver();
        cursor = resolver.query(
                baseUri,
                projection,
                selection,
                selectionArgs,
                null);
        // A null cursor means the query could not run, and is treated the same as no match.
        if (cursor == null)
            return null;
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        String uuid = null;
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
            int index;
            // The base name is the display name up to its first dot; with no dot, or a dot at
            // position 0, the whole name is used. E.g. "system_uuid.bmp" gives "system_uuid", and
            // ".x" stays ".x".
            if ((index = displayName.indexOf(".")) <= 0) {
                index = displayName.length();
            }
            // A row is skipped only when neither its title nor its base name equals system_uuid.
            if (!TITLE_FILE.equals(title) && !TITLE_FILE.equals(displayName.substring(0, index))) {
                continue;
            }
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            // A row's content URI is the collection URI with its _ID appended, e.g. id 42 gives
            // .../42.
            Uri uri = Uri.parse(baseUri.buildUpon().appendPath(String.valueOf(id)).build().toString());
            if (uri == null)
                continue;
            try {
                // Rows whose content cannot be opened, missing or not accessible to this app, are
                // skipped. The loop stops at the first row with non-empty content.
                uuid = FileUtils.readAllLines(resolver.openInputStream(uri));
            } catch (FileNotFoundException | SecurityException e) {
                e.printStackTrace();
            }
            if (uuid != null && !uuid.isEmpty())
                break;
        }
        // The cursor is closed here after the loop, and also on the zero-count return above.
        cursor.close();
        return uuid;
    }

    /**
     * 向 MediaStore 写入 UUID
     *
     * @param context      上下文
     * @param baseUri      指定数据根域名
     * @param mimeType     指定数据格式
     * @param relativePath 指定共享目录下的相对路径
     * @param uuid         指定要写入的内容
     */
    public static void insertUuid(Context context, Uri baseUri, String mimeType, String relativePath, String uuid) {
        ContentValues values = new ContentValues();
        // Both names are set without an extension; the LIKE pattern and base-name check in
        // queryUuid still match if the provider appends one.
        values.put(MediaStore.MediaColumns.TITLE, TITLE_FILE);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, TITLE_FILE);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // When relativePath is empty it is left unset, so the collection's default folder is used.
        if (relativePath != null && !relativePath.isEmpty()) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        }
        // IS_PENDING=1 keeps the entry hidden from other apps while its content is written; it is
        // cleared once the bytes are in.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri newUri = null;
        try {
            newUri = resolver.insert(baseUri, values);
            if (newUri == null)
                return;
            OutputStream os = resolver.openOutputStream(newUri);
            if (os != null) {
                try {
                    // getBytes uses the platform default charset, matching FileWriter on the pre-Q
                    // path.
                    os.write(uuid.getBytes());
                    os.flush();
                } finally {
                    FileUtils.closeQuietly(os);
                }
            }
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Only IS_PENDING is updated, which publishes the finished entry.
            resolver.update(newUri, values, null, null);
        } catch (IOException e) {
            // 失败时删除记录
            if (newUri != null)
                resolver.delete(newUri, null, null);
            // On IOException the inserted row is deleted so that no half-written entry is left to
            // be found; other exceptions from insert or openOutputStream are not caught here and
            // reach the caller.
            e.printStackTrace();
        }
    }
}
