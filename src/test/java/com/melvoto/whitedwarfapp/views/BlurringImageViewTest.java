/*
 * Checks that BlurringImageView scales an assigned bitmap to its laid-out size, blurs it, and
 * keeps a copy that IssueManager.loadCachedHeaderImage returns. AsyncTask work is made to run
 * inline, so a single idle of the main looper delivers the result to the view.
 */
package com.melvoto.whitedwarfapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.melvoto.whitedwarfapp.api.IssueManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurringImageViewTest {

    @Test
    public void showsBlurredBitmapOfViewSizeAndCachesIt() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BlurringImageView view = new BlurringImageView(RuntimeEnvironment.getApplication());
        // The view is 40 by 20, half the source bitmap in each direction.
        view.layout(0, 0, 40, 20);
        // White left half, black right half, twice the view's size.
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
                bitmap.setPixel(x + 40, y, Color.BLACK);
            }
        }

        view.setImageBitmap(bitmap);
        shadowOf(Looper.getMainLooper()).idle();

        // The shown bitmap matches the view's size, not the source's.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(20, shown.getHeight());
        int left = Color.red(shown.getPixel(2, 10));
        int middle = Color.red(shown.getPixel(20, 10));
        int right = Color.red(shown.getPixel(37, 10));
        // Red falls from left to right. A left value under 195 and a right value above 0 show that
        // the two halves are blended across the edge. The three values are printed on failure.
        assertTrue(left + " " + middle + " " + right, left < 195 && left > middle && middle > right && right > 0);
        Bitmap cached = IssueManager.loadCachedHeaderImage();
        assertEquals(40, cached.getWidth());
        // The cached copy has the shown width and the same middle pixel.
        assertEquals(shown.getPixel(20, 10), cached.getPixel(20, 10));
    }
}
