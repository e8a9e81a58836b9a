/*
 * Drives the real launch sequence under Robolectric with native graphics. AppTestSupport starts
 * MainActivity and runs the main looper until the sync has finished. Any restart intent is then
 * launched in turn, so the output reflects the screen the user would end on. The draw list is
 * printed row by row, then the decor view is drawn into a bitmap and written as a PNG.
 */
package com.ixteria.lotteryquickpick;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixteria.lotteryquickpick.app.AppTestSupport;
import com.ixteria.lotteryquickpick.app.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): opens the app from its launcher intent as Android does, lets the draw loader
 * and the auto-sync finish (following the restart a sync makes), then prints the draw list and
 * saves a screenshot to target/start.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppTestSupport.startMain();
        // the auto-sync ends in a toast, or in a restart of the main screen with the synced draws
        AppTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null || activity.isFinishing());
        // A restart shows up as the next activity the first MainActivity started; without one, the
        // first activity is the one shown.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        MainActivity shown = restart != null ? AppTestSupport.startMain(restart) : activity;
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Draw list:");
        for (String row : AppTestSupport.drawListText(shown)) System.out.println("  " + row);

        View screen = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes the
        // drawn pixels real.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
