/*
 * Starts the app from SplashActivity and lets the splash's delayed step run. It checks that the
 * splash opens MenuActivity and finishes, then builds the menu and checks its play button and
 * version text. screenshot draws each activity's decor view into a bitmap and saves it as a PNG
 * under target/screens. Native graphics mode is set for the whole class, so these images hold real
 * pixels.
 */
package com.fenrolix.crucigramasjordifortuny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.fenrolix.crucigramasjordifortuny.activity.MenuActivity;
import com.fenrolix.crucigramasjordifortuny.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The README's start command: starts the app as Android does and saves a PNG of each screen it reached. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void splashLeadsToMenu() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(splash, "splash");
        // Advances the main looper's clock by 2.1 seconds, so work the splash has posted for that
        // span runs.
        idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        screenshot(menu, "menu");
        assertEquals(View.VISIBLE, menu.btnJugar.getVisibility());
        // The version text must begin with "v".
        assertTrue(((TextView) menu.findViewById(R.id.tv_version)).getText().toString().startsWith("v"));
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so this works only after setup has laid out the
        // activity.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens if it is missing; a file with the same name is overwritten on
        // each run.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
