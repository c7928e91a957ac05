package com.alvinex.dp.dpandstatus.status.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;
import com.alvinex.dp.dpandstatus.status.server.ContentServer;
import com.alvinex.dp.dpandstatus.status.status_Splash_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The app's host here, in place of a device: starts the content server replacement, launches the
 * splash screen as the launcher does, allows the permission request as a user would, follows the
 * app to the start screen, saves a screenshot of it and prints which screen is up.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(0, Paths.get("stubs/server/content"));
        statusAppUtils.baseUrl = server.baseUrl();
        statusAppUtils.updateCheckUrl = server.baseUrl() + "update.json";
        System.out.println("Content server at " + server.baseUrl());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(status_Splash_activity.class, launcher).setup().get();
        // The splash waits on its own thread, 5 s when a network is up, then posts its navigation.
        Intent next = null;
        for (int waited = 0; next == null && waited < 10_000; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        while (next != null) {
            screen = start(next);
            String[] asked = shadowOf(screen).getLastRequestedPermission() == null
                    ? null : shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                // The user allows every permission asked for.
                shadowOf(screen.getApplication()).grantPermissions(asked);
                int[] granted = new int[asked.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(1, asked, granted);
            }
            // Robolectric queues the permission dialog as a started activity too: it is not a screen.
            do {
                next = shadowOf(screen).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
        }
        // Lets the lists and pictures arrive from the server.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String file = System.getProperty("screenshot", "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen up: " + screen.getClass().getSimpleName() + " (screenshot " + file + ")");
        server.stop();
    }

    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
