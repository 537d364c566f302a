package com.pelveza.android.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.pelveza.android.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Below Android 10 the id lives in plain files; the provider's SQLite has no native library there on Arm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void savedIdIsLoadedBackFromEachOfTheSixPlacesInTurn() {
        DeviceIdStore.saveUuid(app, "ID-1");

        Object[][] places = {
                {MediaStoreFiles.FILES_URI, "Documents/System/"}, {MediaStoreFiles.FILES_URI, "Documents/"},
                {MediaStoreFiles.DOWNLOADS_URI, "Download/System/"}, {MediaStoreFiles.DOWNLOADS_URI, "Download/"},
                {MediaStoreFiles.IMAGES_URI, "Pictures/System/"}, {MediaStoreFiles.IMAGES_URI, "Pictures/"}};
        for (Object[] place : places) {
            assertEquals("ID-1", DeviceIdStore.loadUuid(app));
            assertEquals(1, app.getContentResolver().delete((Uri) place[0], "relative_path = ?", new String[]{(String) place[1]}));
        }
        assertNull(DeviceIdStore.loadUuid(app));
    }

    @Test
    public void placeThatHoldsAnIdIsNotOverwritten() {
        MediaStoreFiles.insertUuid(app, MediaStoreFiles.DOWNLOADS_URI, "application/octet-stream", "Download/", "OLD");

        DeviceIdStore.saveUuid(app, "NEW");

        assertEquals("OLD", MediaStoreFiles.queryUuid(app, MediaStoreFiles.DOWNLOADS_URI, "Download/"));
        assertEquals("NEW", MediaStoreFiles.queryUuid(app, MediaStoreFiles.DOWNLOADS_URI, "Download/System/"));
    }

    @Test
    @Config(sdk = 28)
    public void belowAndroid10TheIdIsKeptInThePublicFolders() {
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        FileUtils.writeText(documents, "OLD");

        DeviceIdStore.saveUuid(app, "NEW");

        assertEquals("NEW", FileUtils.readUuidFile(new File(documents, "System")));
        assertEquals("OLD", FileUtils.readUuidFile(documents));
        assertEquals("NEW", DeviceIdStore.loadUuid(app));
        for (String dir : new String[]{Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_PICTURES}) {
            File folder = Environment.getExternalStoragePublicDirectory(dir);
            assertEquals("NEW", FileUtils.readUuidFile(folder));
            assertEquals("NEW", FileUtils.readUuidFile(new File(folder, "System")));
        }
    }
}
