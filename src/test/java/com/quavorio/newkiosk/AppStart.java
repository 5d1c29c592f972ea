/*
 * Drives a full app start under Robolectric against a local KioskApiServer loaded from the stubs
 * JSON file. The launcher activity is set up and the main looper advanced. The activity it started
 * is then taken from the application's started-intent queue and built by hand, because Robolectric
 * only records started activities. Finally the reached screen's decor view is measured, laid out
 * and drawn into a 480 by 800 bitmap matching the configured qualifiers.
 */
package com.quavorio.newkiosk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import kioskserver.KioskApiServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not part of the test run, its name does not end in Test):
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}. Starts the web API
 * stand-in, points the app's base_url setting at it as the API-address dialog would, boots the app
 * from its launcher activity, lets the splash run out, prints the screen reached and saves it as
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 asks for any free port, so the address is read back from baseUrl instead of being
        // fixed.
        KioskApiServer server = KioskApiServer.start(0, new File("stubs/kiosk-data.json"));
        // Written before any activity is created, so no screen sees an earlier value.
        PreferenceUtil.savePreferenceString(RuntimeEnvironment.getApplication(), "base_url", server.baseUrl());

        Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the paused main looper by 1600 ms of simulated time and runs every delayed post
        // due by then; nothing waits in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the launcher opened no screen", started);
        // Resolved from the intent's component name, so whichever activity the launcher chose is
        // built, and it receives that same intent.
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        // Runs what the new screen posted during setup before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Reached screen: " + screen.getSimpleName());
        System.out.println("Web API stand-in: " + server.baseUrl());

        View decor = activity.getWindow().getDecorView();
        // 480 by 800 dp at mdpi equals 480 by 800 pixels, so the bitmap below matches the measured
        // size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        // Creates target when absent; the result of mkdirs is not checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // Reached only when every step above succeeded.
        server.stop();
    }
}
