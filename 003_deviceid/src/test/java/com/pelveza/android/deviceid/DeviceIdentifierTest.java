package com.pelveza.android.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.pelveza.android.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentifierTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        DeviceIdentifier.cachedId = "";
        // DeviceIdWriter runs on the calling thread, so the copy is written when the call returns.
        DeviceIdentifier.executor = Runnable::run;
    }

    @Test
    public void idIsKeptInPreferencesAndStorageAndReadBackFromStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String id = DeviceIdentifier.getUniqueIdentifier(app);

        assertTrue(id.matches("[0-9A-F-]{36}"));
        assertEquals(id, app.getSharedPreferences("aitime_prefs", Context.MODE_PRIVATE).getString("com.pelveza.deviceid", null));
        assertEquals(id, DeviceStorage.readStoredIdentifier(app));

        app.getSharedPreferences("aitime_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        DeviceIdentifier.cachedId = "";
        assertEquals(id, DeviceIdentifier.getUniqueIdentifier(app));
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
}
