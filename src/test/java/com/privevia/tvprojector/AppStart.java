/*
 * Launches the app the way the device launcher would, with a stub server on a free port acting as
 * its proxy. Until a time budget runs out, it builds the activity named by the pending intent and
 * drains the main looper. It then takes the next activity that activity started, so a chain such
 * as splash then home is followed one step per round. When time is up, the last activity built is
 * drawn to a PNG, with any dialog still showing drawn on top.
 */
package com.privevia.tvprojector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start command (not a test: surefire runs it only by name). Starts the replacement
 * server, then launches the app as Android does (MyApp from the manifest, then the launcher
 * activity and each activity it starts), lets it run, and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, so a second run or another fixture cannot
        // collide on a fixed one.
        StubServer server = new StubServer(0, StubServer.defaultDataDir()).start();
        // This must come before the first activity is built, so that requests made during onCreate
        // already go through the stub server.
        server.useAsProxy();
        try {
            // This is the same intent the device launcher uses, so the first activity built is
            // whatever the manifest marks as the launcher.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // This holds the most recent activity built and is kept across rounds, because rounds
            // in which nothing new starts still read it.
            Activity activity = null;
            // The budget comes from the start.seconds system property in seconds. The default of 8
            // gives a deadline 8000 ms from now, and -Dstart.seconds=3 gives 3000 ms.
            long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
            while (System.currentTimeMillis() < end) {
                // The intent is null in any round where the previous activity started nothing, so
                // that round only idles and waits.
                if (intent != null) {
                    activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get();
                    System.out.println("[start] " + activity.getClass().getName());
                }
                // The first idle runs work posted during setup. The sleep gives background threads
                // time to post their results, and the second idle runs those results on the main
                // thread.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                // This consumes the recorded start, so each started activity is built exactly
                // once. It returns null until the activity starts another one.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // Only the final activity is drawn. Earlier activities that started a successor are
            // not saved.
            save(activity, new File("target/screen.png"));
        } finally {
            // The server is stopped even when building an activity or saving the screen throws.
            server.stop();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With the w360dp-h640dp-xhdpi qualifier
        // (2 px per dp), a full-screen decor view gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // This is the latest dialog from any activity, so it is drawn only while it still reports
        // that it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Alpha 120 out of 255 darkens the screen behind the dialog to about half.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // This centres the dialog on the screen. For example, a root 720 wide and a dialog 600
            // wide give an x offset of (720 - 600) / 2 = 60.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f,
                    (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 does not affect the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("[start] screen saved to " + file.getAbsolutePath());
    }
}
