package com.elneren.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part. Registers a few launchable apps, runs the stub servers, starts the
 * launcher from MainActivity, lets it settle, prints the home page's text and writes a screenshot
 * to target/launcher-start.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart extends LauncherTestCase {

    @Test
    public void start() throws Exception {
        installPhoneApps();
        View home = startLauncher().get().getWindow().getDecorView();
        System.out.println("Home page: " + texts(home));
        Bitmap shot = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
        home.draw(new Canvas(shot));
        File file = new File("target/launcher-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
