/*
 * Runs the app's start path in Robolectric with native graphics. It resolves the launcher activity
 * from the package manager, runs the services the Application starts, and opens screen after
 * screen through StartRobot.next until none follows. It prints each screen's name and saves the
 * last screen as a PNG.
 */
package com.obdario.yhhd.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): launches the app as Android would, the Application and then the launcher
 * activity, follows the screens it opens up to the main screen, prints each one and writes a
 * screenshot of the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The launcher intent is restricted to this package, and the first matching activity is
        // taken as the one Android would launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // Granting the permissions up front keeps permission prompts from stopping the walk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartRobot.PERMISSIONS);
        System.out.println("Server replacement: " + StartRobot.SERVER.address());
        // Robolectric only records the services the Application starts: run them as Android would.
        StartRobot.runServices();
        Activity screen = StartRobot.open(launch);
        // StartRobot.next returns null when a screen leads nowhere, so the screen reached last is
        // the one captured.
        while (screen != null) {
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            Activity next = StartRobot.next(screen);
            if (next == null) {
                screenshot(screen, new File("target/main-screen.png"));
            }
            screen = next;
        }
    }

    /**
     * Draws the window's decor view into a bitmap and writes it as PNG; the target directory must
     * already exist, or FileOutputStream throws.
     */
    private static void screenshot(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of 0, so an unmeasured decor is drawn into
        // a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getPath());
    }
}
