/*
 * Plain java.io helpers. writeText and readUuidFile store and read one text file named system_uuid
 * inside a given folder. readAllLines turns a stream into text and also serves MediaStoreFiles for
 * content streams, and closeQuietly closes streams while ignoring errors. hasPermission checks a
 * runtime permission together with its app-op. I/O errors are printed and swallowed, so failures
 * surface as null, empty text or a skipped write rather than as exceptions.
 */
package com.pelveza.android.deviceid;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtils {
    /**
     * The name must match DeviceIdStore and MediaStoreFiles, or files written by one path are
     * not found by the other.
     */
    private final static String TITLE_FILE = "system_uuid";

    /**
     * 是否已赋予相关权限
     *
     * @param context    上下文
     * @param permission 权限名称
     * @return true 当前已获得此权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Below Marshmallow, permissions are granted at install time, so no runtime check applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 以下直接赋予权限
            return true;
        }
        // 判断权限是否已授权
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // permissionToOp yields no op for permissions without an app-op; in that case the runtime
        // grant alone decides.
        String op = AppOpsManager.permissionToOp(permission);
        if (TextUtils.isEmpty(op)) {
            return true;
        }
        // 需要检查代理的App层是否已授权
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        // noteProxyOp records the op for this package and returns its mode; any mode other than
        // MODE_ALLOWED gives false. Without an AppOpsManager, the runtime grant is taken as
        // enough.
        return appOpsManager == null || appOpsManager.noteProxyOp(op, context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 向文件写入内容
     *
     * @param path    父级文件夹路径
     * @param content 写入内容
     */
    public static void writeText(File path, String content) {
        // If the folder cannot be created the method returns silently, so the caller cannot tell
        // that nothing was written.
        if (!path.exists()) {
            if (!path.mkdirs()) {
                return;
            }
        }
        File file = new File(path, TITLE_FILE);
        FileWriter writer = null;
        try {
            // append=false truncates, so the file holds exactly content with no added newline.
            // FileWriter encodes with the platform default charset.
            writer = new FileWriter(file, false);
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(writer);
        }
    }

    /**
     * 从文件夹中读取设备id
     *
     * @param path 父级文件夹路径
     * @return string of UUID
     */
    public static String readUuidFile(File path) {
        // The file read is <path>/system_uuid, the file writeText writes. The folder is created if
        // absent.
        if (!path.exists()) {
            // A folder that cannot be created is reported as null, the same as a missing file.
            if (!path.mkdirs()) {
                return null;
            }
        }
        File file = new File(path, TITLE_FILE);
        // A directory named system_uuid also counts as absent.
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        String result = null;
        try {
            // readAllLines closes the stream through its reader, so no separate close is needed
            // here.
            result = FileUtils.readAllLines(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从文件流中读取所有文本数据
     *
     * @param fis 文件输入流
     * @return string
     */
    public static String readAllLines(InputStream fis) {
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with "\r\n" and no trailing separator, e.g. "abc\n" gives
                // "abc" and "a\nb" gives "a\r\nb". An empty stream gives "", and on IOException
                // the text read so far is returned.
                if (result.length() > 0) {
                    result.append("\r\n");
                }
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped stream, so this method takes ownership of
            // fis.
            FileUtils.closeQuietly(reader);
        }
        return result.toString();
    }

    /**
     * 关闭流
     *
     * @param closeables 可关闭集合
     */
    public static void closeQuietly(Closeable... closeables) {
        // A null array or no arguments does nothing, and null elements are skipped; close failures
        // are ignored so that one failing close does not stop the rest.
        if (closeables == null || closeables.length <= 0) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
