/*
 * Keeps one identifier string in six public folders so that a copy can be found again later:
 * Documents, Downloads and Pictures, each both directly and in a "System/" subfolder. On Android
 * 10 (Q) and up it goes through MediaStoreFiles, querying and inserting MediaStore rows by
 * relative path. Below Q it uses FileUtils to read and write a file inside each public directory.
 * loadUuid tries the six places in a fixed order and returns the first non-blank value. saveUuid
 * visits all six and writes only where a read finds nothing. Neither method creates an id:
 * saveUuid stores whatever string it is given.
 */
package com.pelveza.android.deviceid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * UUID持久化存储器，通过外部存储器进行持久存储
 */
public final class DeviceIdStore {

    /**
     * Subfolder name used by both buildDirPath and getPublicDirectory, so the MediaStore branch
     * and the file branch point at the same folders; the trailing slash gives paths such as
     * "Documents/System/".
     */
    private final static String FILE_DIR_SYSTEM = "System/";
    /**
     * Each of these folder constants ends in "/" so buildDirPath can concatenate directly, e.g.
     * DOCUMENTS_DIR + FILE_DIR_SYSTEM = "Documents/System/".
     */
    public final static String DOCUMENTS_DIR = Environment.DIRECTORY_DOCUMENTS + "/";
    public final static String DOWNLOADS_DIR = Environment.DIRECTORY_DOWNLOADS + "/";
    public final static String PICTURES_DIR = Environment.DIRECTORY_PICTURES + "/";

    /**
     * 加载保存的UUID
     *
     * @param context 上下文
     * @return uuid
     */
    public static String loadUuid(Context context) {
        String localUUID = null;
        // The SDK check picks the storage API, and MediaStoreFiles is annotated RequiresApi Q, so
        // it is reached only on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 获取共享文件中的统一标识符
            String relativePath = buildDirPath(DOCUMENTS_DIR, true);
            // Search order is Documents/System/, Documents/, Download/System/, Download/,
            // Pictures/System/, Pictures/; each later query runs only while the result is still
            // blank, so the first hit wins. Documents has no dedicated collection and is searched
            // through the generic Files URI.
            localUUID = MediaStoreFiles.queryUuid(context, MediaStoreFiles.FILES_URI, relativePath);
            if (isBlank(localUUID)) {
                relativePath = buildDirPath(DOCUMENTS_DIR, false);
                localUUID = MediaStoreFiles.queryUuid(context, MediaStoreFiles.FILES_URI, relativePath);
            }
            // 尝试从下载中获取
            if (isBlank(localUUID)) {
                relativePath = buildDirPath(DOWNLOADS_DIR, true);
                localUUID = MediaStoreFiles.queryUuid(context, MediaStoreFiles.DOWNLOADS_URI, relativePath);
            }
            if (isBlank(localUUID)) {
                relativePath = buildDirPath(DOWNLOADS_DIR, false);
                localUUID = MediaStoreFiles.queryUuid(context, MediaStoreFiles.DOWNLOADS_URI, relativePath);
            }
            // 尝试从图片中获取
            if (isBlank(localUUID)) {
                relativePath = buildDirPath(PICTURES_DIR, true);
                localUUID = MediaStoreFiles.queryUuid(context, MediaStoreFiles.IMAGES_URI, relativePath);
            }
            if (isBlank(localUUID)) {
                relativePath = buildDirPath(PICTURES_DIR, false);
                localUUID = MediaStoreFiles.queryUuid(context, MediaStoreFiles.IMAGES_URI, relativePath);
            }
        } else {
            // 尝试查询可使用文件夹获取文件获取
            if (isBlank(localUUID))
                localUUID = FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, true));
            // Below Q each read opens <public dir>[/System]/system_uuid directly. readUuidFile
            // creates a missing folder as a side effect, so even a load that finds nothing can
            // leave empty folders behind.
            if (isBlank(localUUID))
                localUUID = FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, false));
            if (isBlank(localUUID))
                localUUID = FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, true));
            if (isBlank(localUUID))
                localUUID = FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, false));
            if (isBlank(localUUID))
                localUUID = FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_PICTURES, true));
            if (isBlank(localUUID))
                localUUID = FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_PICTURES, false));
        }
        // The result may be null (nothing found) or an empty string (an empty file or entry was
        // read), so callers need isBlank rather than a plain null test.
        return localUUID;
    }

    /**
     * Only null and zero length count as blank, so " " is treated as a stored value. A file
     * holding just a line break reads back as "" because readAllLines drops line terminators, so
     * it counts as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 在文档目录、下载目录、图片目录保存UUID
     *
     * @param context  上下文
     * @param deviceId 计算出的设备id
     */
    public static void saveUuid(Context context, String deviceId) {
        // Each location is checked on its own, so a device that already has copies in some folders
        // gets only the missing ones filled. An existing value is never overwritten, even when it
        // differs from deviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // mediaFile方式保存标识符，存储在共享文件夹中
            String relativePath = buildDirPath(DOCUMENTS_DIR, true);
            if (isBlank(MediaStoreFiles.queryUuid(context, MediaStoreFiles.FILES_URI, relativePath))) {
                MediaStoreFiles.insertUuid(context, MediaStoreFiles.FILES_URI, "application/octet-stream", relativePath, deviceId);
            }
            relativePath = buildDirPath(DOCUMENTS_DIR, false);
            if (isBlank(MediaStoreFiles.queryUuid(context, MediaStoreFiles.FILES_URI, relativePath))) {
                MediaStoreFiles.insertUuid(context, MediaStoreFiles.FILES_URI, "application/octet-stream", relativePath, deviceId);
            }
            // 存入共享下载
            relativePath = buildDirPath(DOWNLOADS_DIR, true);
            if (isBlank(MediaStoreFiles.queryUuid(context, MediaStoreFiles.DOWNLOADS_URI, relativePath))) {
                MediaStoreFiles.insertUuid(context, MediaStoreFiles.DOWNLOADS_URI, "application/octet-stream", relativePath, deviceId);
            }
            relativePath = buildDirPath(DOWNLOADS_DIR, false);
            if (isBlank(MediaStoreFiles.queryUuid(context, MediaStoreFiles.DOWNLOADS_URI, relativePath))) {
                MediaStoreFiles.insertUuid(context, MediaStoreFiles.DOWNLOADS_URI, "application/octet-stream", relativePath, deviceId);
            }
            // 存入共享图片
            relativePath = buildDirPath(PICTURES_DIR, true);
            if (isBlank(MediaStoreFiles.queryUuid(context, MediaStoreFiles.IMAGES_URI, relativePath))) {
                // The Images collection accepts only image MIME types, hence "image/bmp" here
                // while the four inserts above use "application/octet-stream".
                MediaStoreFiles.insertUuid(context, MediaStoreFiles.IMAGES_URI, "image/bmp", relativePath, deviceId);
            }
            relativePath = buildDirPath(PICTURES_DIR, false);
            if (isBlank(MediaStoreFiles.queryUuid(context, MediaStoreFiles.IMAGES_URI, relativePath))) {
                MediaStoreFiles.insertUuid(context, MediaStoreFiles.IMAGES_URI, "image/bmp", relativePath, deviceId);
            }
        } else {
            // 读取不到uuid时，创建文件保存uuid
            // 在文档、下载、image 文件夹生成 uuid
            if (isBlank(FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, true))))
                FileUtils.writeText(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, true), deviceId);
            // Below Q, writeText creates the folder and truncates system_uuid; the read before
            // each write keeps it from replacing a value already stored there.
            if (isBlank(FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, false))))
                FileUtils.writeText(getPublicDirectory(Environment.DIRECTORY_DOCUMENTS, false), deviceId);
            if (isBlank(FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, true))))
                FileUtils.writeText(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, true), deviceId);
            if (isBlank(FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, false))))
                FileUtils.writeText(getPublicDirectory(Environment.DIRECTORY_DOWNLOADS, false), deviceId);
            if (isBlank(FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_PICTURES, true))))
                FileUtils.writeText(getPublicDirectory(Environment.DIRECTORY_PICTURES, true), deviceId);
            if (isBlank(FileUtils.readUuidFile(getPublicDirectory(Environment.DIRECTORY_PICTURES, false))))
                FileUtils.writeText(getPublicDirectory(Environment.DIRECTORY_PICTURES, false), deviceId);
        }
    }

    /**
     * Relative path for MediaStore, e.g. ("Download/", true) gives "Download/System/" and
     * ("Download/", false) gives "Download/".
     */
    public static String buildDirPath(String parent, boolean saveInSystemDir) {
        return parent + (saveInSystemDir ? FILE_DIR_SYSTEM : "");
    }

    /**
     * Absolute counterpart of buildDirPath for the pre-Q branch: the public directory, optionally
     * with the System/ subfolder appended.
     */
    public static File getPublicDirectory(String parent, boolean saveInSystemDir) {
        File dir = Environment.getExternalStoragePublicDirectory(parent);
        if (saveInSystemDir) {
            dir = new File(dir, FILE_DIR_SYSTEM);
        }
        return dir;
    }
}
