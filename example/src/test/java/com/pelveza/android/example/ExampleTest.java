package com.pelveza.android.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Runs the example under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {
    @Test
    public void example() throws Exception {
        List<String> lines = Example.run(Robolectric.buildActivity(Activity.class).setup().get());

        assertTrue(lines.get(0).matches("Device id: [0-9A-F-]{36}"));
        assertEquals("Offline payment: Pay 1500.00 INR at any branch, quoting loan B-1001.", lines.get(1));
        assertTrue(lines.get(2), lines.get(2).startsWith("Risk sync: SyncedType: contacts, syncedState: true"));
    }
}
