package com.elneren.launcher;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class StartProbeTest extends LauncherTestCase {
    @Test
    public void starts() {
        installPhoneApps();
        ActivityController<MainActivity> c = startLauncher();
        System.out.println("TEXTS " + texts(c.get().getWindow().getDecorView()));
        assertTrue(true);
    }
}
