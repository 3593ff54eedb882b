/*
 * Checks ImageDownloader.load with the AsyncTask queue held, on three ImageViews: one bound to a
 * real PNG file URL, one to a missing file, and one rebound to null with a new placeholder before
 * its first load runs. The placeholder shows at once. After the queue and the main looper run, the
 * first view shows the decoded 4x6 red bitmap, the missing one keeps its placeholder, and the
 * rebound view keeps the second placeholder rather than the late result.
 */
package com.melvoto.whitedwarfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDownloaderTest {

    private static Bitmap shown(ImageView view) {
        // Assumes the drawable is a BitmapDrawable; any other kind fails with ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsFileUrlKeepsPlaceholderOnFailureAndSkipsRebounds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "cover.png");
        Bitmap cover = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = Uri.fromFile(file).toString();
        Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap otherPlaceholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageView found = new ImageView(context);
        ImageView missing = new ImageView(context);
        ImageView rebound = new ImageView(context);
        List<Runnable> queued = new ArrayList<>();
        // Held so that all four load calls are made, and the placeholder checked, before any
        // decoding runs.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);

        ImageDownloader.load(found, url, placeholder);
        ImageDownloader.load(missing, url + ".missing", placeholder);
        ImageDownloader.load(rebound, url, placeholder);
        // Rebinding to null while the first load is still pending: when that task finishes it must
        // leave otherPlaceholder in place.
        ImageDownloader.load(rebound, null, otherPlaceholder);
        assertSame(placeholder, shown(found));
        for (Runnable task : queued) {
            task.run();
        }
        // Idling the main looper delivers the finished tasks' results to their views.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, shown(found).getWidth());
        assertEquals(Color.RED, shown(found).getPixel(1, 1));
        assertSame(placeholder, shown(missing));
        assertSame(otherPlaceholder, shown(rebound));
    }
}
