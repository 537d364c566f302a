/*
 * Provides the external-storage helpers used by the device ID code. They check a permission
 * through both its runtime grant and app ops, and read the stored ID from MediaStore images on API
 * 29+ or from Documents/System/system_uuid below it. Other helpers read a stream as text and close
 * resources while ignoring errors. DeviceIdWriter writes to the same two locations that
 * readStoredIdentifier reads from.
 */
package com.pelveza.android.deviceid;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 存储IO工具类.
 */
public final class DeviceStorage {

    /**
     * 是否有对应权限.
     *
     * @param context    上下文
     * @param permission 对应权限的名称
     * @return true, 有权限; false, 无对应权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // 首先需要去检测有无对应权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23, permissions are granted at install time, so no runtime check is made.
            return true;
        }
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // 未授予权限
            return false;
        }
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        // AppOpsManager不可用或权限没有对应操作时视为有权限
        String op = AppOpsManager.permissionToOp(permission);
        if (appOps == null || TextUtils.isEmpty(op)) {
            return true;
        }
        // Only MODE_ALLOWED counts as granted; ignored, errored or default modes all return false.
        int result = appOps.noteProxyOp(op, context.getPackageName());
        return result == AppOpsManager.MODE_ALLOWED;
    }

    // 从外部存储读取保存的设备唯一ID
    public static String readStoredIdentifier(Context context) {
        InputStream in = null;
        Cursor cursor = null;
        String storedID = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String[] projections = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME};
                ContentResolver cr = context.getContentResolver();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // No selection is passed, so every image visible to the app is returned and then
                // filtered by name in the loop.
                cursor = cr.query(uri, projections, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    return null;
                }
                // 注意: 可能存在多个同名记录, 以第一个读取到非空内容的为准
                String title, displayName;
                while (cursor.moveToNext()) {
                    title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                    displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    // A match on either the title or the display name column is accepted.
                    if ("system_uuid".equals(title) || "system_uuid".equals(displayName)) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        // Appending the row _ID to the collection URI gives that single image's
                        // content URI, for example id 42 becomes the collection URI followed by
                        // /42.
                        Uri imageUri = Uri.parse(uri.buildUpon().appendPath(String.valueOf(imageId)).build().toString());
                        if (imageUri == null) {
                            continue;
                        }
                        in = cr.openInputStream(imageUri);
                        // readText closes its reader, which also closes this stream.
                        storedID = readText(in);
                        // Empty content moves on to the next matching record; if no match has
                        // content, the last value read (empty) is returned, or null when nothing
                        // matched.
                        if (storedID.length() > 0) {
                            break;
                        }
                    }
                }
                return storedID;
            }
            File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File systemSubDir = new File(documentsDir, "System");
            // The read path also creates the System directory when it is absent; if creation
            // fails, the method reports no stored ID.
            if (!systemSubDir.exists()) {
                if (!systemSubDir.mkdirs()) {
                    return null;
                }
            }
            File systemIdFile = new File(systemSubDir, "system_uuid");
            // A directory named system_uuid is treated the same as a missing file.
            if (!systemIdFile.exists() || !systemIdFile.isFile()) {
                return null;
            }
            in = new FileInputStream(systemIdFile);
            return readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error, the value read so far is returned; this is null unless an earlier
            // MediaStore record was already read.
            return storedID;
        } finally {
            closeQuietly(in, cursor);
        }
    }

    // 读取Text
    public static String readText(InputStream in) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with CRLF and no separator is added after the last one, so a
                // file holding ABC followed by a newline reads back as ABC.
                if (sb.length() > 0) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A read error returns the text collected up to that point instead of throwing.
            return sb.toString();
        } finally {
            closeQuietly(reader);
        }
    }


    // 静默关闭所有非空的Closeable
    public static void closeQuietly(Closeable... closeables) {
        // Null entries are skipped, and close failures are swallowed, so each remaining closeable
        // still gets closed.
        if (closeables == null || closeables.length <= 0) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ex) {
                // ignore
            }
        }
    }
}
