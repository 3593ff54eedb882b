/*
 * Drives the app under Robolectric with native graphics. It calls StubApi.start(0) and loads a
 * catalogue file into AppStore, launches NoticeActivity with a MAIN intent, and pumps the main
 * looper for about two seconds. It then renders the decor view into a bitmap and walks the view
 * tree depth-first to print its texts. StubServer.stop is reached only if no earlier step throws.
 */
package com.melvoto.whitedwarfapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.melvoto.whitedwarfapp.api.StubApi;

import appstore.AppStore;
import server.StubServer;

/**
 * The README's start: does the host's part (the stub server and store stand-in with the data in
 * stubs/, then the launcher's intent), opens the app's first screen, writes target/screen.png and
 * prints the screen's visible texts. Not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubApi.start(0);
        // The path is relative to the working directory, so the run has to start where stubs/ is
        // found, or reading the file throws.
        AppStore.setCatalogue(new String(Files.readAllBytes(new File("stubs/data/catalogue.json").toPath()), "UTF-8"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), NoticeActivity.class);
        Activity screen = Robolectric.buildActivity(NoticeActivity.class, launcher).setup().get();
        // 100 rounds of idling the main looper with a 20 ms sleep after each give background work
        // about two seconds to post its results before the picture is taken.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target directory, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", picture in target/screen.png");
        printTexts(root);
        StubServer.stop();
    }

    private static void printTexts(View view) {
        // A TextView is printed only when it is shown, at least partly visible by
        // getGlobalVisibleRect, and non-empty; children are visited in index order after their
        // parent, so texts come out depth-first.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
