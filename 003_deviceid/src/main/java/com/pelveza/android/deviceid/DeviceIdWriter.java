/*
 * Stores a device ID on shared external storage once, as a task run on a background executor. It
 * first asks DeviceStorage.readStoredIdentifier for an existing value and stops if one is found.
 * Otherwise, on API 29 and above it inserts a pending MediaStore image entry named system_uuid,
 * writes the ID bytes into it and then clears the pending flag. Below API 29 it overwrites
 * Documents/System/system_uuid instead.
 */
package com.pelveza.android.deviceid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 设备ID写入线程类. 外部存储中没有ID时写入: SDK_INT >= 29 时通过{@link android.provider.MediaStore.Images.Media#EXTERNAL_CONTENT_URI}
 * 插入一条名为system_uuid的图片记录保存ID, 其余写入公共Documents目录下的System/system_uuid文件
 *
 */
public final class DeviceIdWriter implements Runnable {

    public Context context;
    public String uuid;

    public DeviceIdWriter(Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        // Checking first keeps each loadIdentifier call, which always queues this task, from
        // adding another MediaStore record or rewriting the file.
        String storedId = DeviceStorage.readStoredIdentifier(context);
        if (!TextUtils.isEmpty(storedId)) {
            // 已经存在则不再存储
            return;
        }
        Uri uri = null;
        ContentResolver resolver;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "system_uuid");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "system_uuid");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/bmp");
            // IS_PENDING 1 keeps the entry hidden from other apps while its bytes are written; it
            // is reset to 0 once writing succeeds.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            resolver = context.getContentResolver();
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null URI means the insert failed, so there is no record to write into or delete.
            if (uri == null) {
                return;
            }
            OutputStream os = null;
            try {
                os = resolver.openOutputStream(uri);
                if (os != null) {
                    os.write(uuid.getBytes());
                    os.flush();
                }
                // Clearing and reusing values makes the update send only IS_PENDING=0, leaving
                // title, name and MIME type as inserted.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } catch (IOException e) {
                // 写入失败则删除插入的记录
                resolver.delete(uri, null, null);
                e.printStackTrace();
            } finally {
                DeviceStorage.closeQuietly(os);
            }
            return;
        }
        // 写入文件, 覆盖已有内容
        FileWriter writer = null;
        try {
            File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File systemSubDir = new File(documentsDir, "System");
            if (!systemSubDir.exists()) {
                // If the directory cannot be created, the write is skipped without any error.
                if (!systemSubDir.mkdirs()) {
                    return;
                }
            }
            File systemIdFile = new File(systemSubDir, "system_uuid");
            // The false flag opens the file in overwrite mode, so any earlier content is replaced,
            // not appended.
            writer = new FileWriter(systemIdFile, false);
            writer.write(uuid);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            DeviceStorage.closeQuietly(writer);
        }
    }
}
