package com.pelveza.android.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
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
public class DeviceIdentifierTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Below Android 10 the id lives in plain files; the provider's SQLite has no native library there on Arm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
        DeviceIdentifier.uniqueIdentifier = "";
        // SaveIdTask runs on the calling thread, so the copies are written when the call returns.
        DeviceIdentifier.executor = Runnable::run;
    }

    @Test
    public void idIsKeptInPreferencesAndStorageAndReadBackFromStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String id = DeviceIdentifier.getUniqueIdentifier(app);

        assertTrue(id.matches("[0-9A-F-]{36}"));
        assertEquals(id, app.getSharedPreferences("aitime_prefs", Context.MODE_PRIVATE).getString("com.pelveza.deviceid", null));
        assertEquals(id, MediaStoreHelper.queryUuid(app, MediaStoreHelper.imagesUri, "system_uuid", "Pictures/"));

        app.getSharedPreferences("aitime_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        DeviceIdentifier.uniqueIdentifier = "";
        assertEquals(id, DeviceIdentifier.getUniqueIdentifier(app));
    }

    @Test
    @Config(sdk = 28)
    public void belowAndroid10TheIdIsKeptInThePublicFolders() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String id = DeviceIdentifier.getUniqueIdentifier(app);

        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        assertEquals(id, IoUtils.readText(documents, "system_uuid"));
        assertEquals(id, IoUtils.readText(new File(documents, "System"), "system_uuid"));
    }

    @Test
    public void missingPermissionOrContextThrows() {
        try {
            DeviceIdentifier.getUniqueIdentifier(app);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        }
        try {
            DeviceIdentifier.getUniqueIdentifier(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The context can not be empty!", e.getMessage());
        }
    }

    @Test
    public void emptyCopyBesideAFullOneReadsAsTheId() {
        MediaStoreHelper.insertUuid(app, MediaStoreHelper.filesUri, "system_uuid", "application/octet-stream", "Documents/System/", "");
        MediaStoreHelper.insertUuid(app, MediaStoreHelper.filesUri, "system_uuid", "application/octet-stream", "Documents/System/", "ID-2");

        assertEquals("ID-2", MediaStoreHelper.queryUuid(app, MediaStoreHelper.filesUri, "system_uuid", "Documents/System/"));
    }
}
