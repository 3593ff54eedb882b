package com.melvoto.whitedwarfapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

/**
 * Fits a bitmap to a target size and blurs it off the main thread. onPostExecute gets the new
 * Bitmap, or null when cancelled.
 *
 * The arguments, read from BlurTask's (-60, 1, 30, all, w, h) and BlurringImageView: brightness is
 * added to each colour channel (-60 darkens the header so text over it reads), contrast scales each
 * channel (1 keeps it), radius is the box blur's radius in pixels, blurAll blurs the whole image
 * (false blurs only its lower half, where header text sits), and width and height are the view's
 * size, to which the bitmap is centre-cropped (0, before layout, keeps the bitmap's own size).
 */
public class BitmapBlurTask extends AsyncTask<Bitmap, Void, Object> {
    private final float brightness;
    private final float contrast;
    private final int radius;
    private final boolean blurAll;
    private final int width;
    private final int height;

    public BitmapBlurTask(float brightness, float contrast, int radius, boolean blurAll, int width, int height) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.radius = radius;
        this.blurAll = blurAll;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Object doInBackground(Bitmap... params) {
        Bitmap src = params[0];
        // No bitmap (an image view cleared to no placeholder) gives no result, so the view keeps
        // what it shows.
        if (src == null) {
            return null;
        }
        int w = width > 0 ? width : src.getWidth();
        int h = height > 0 ? height : src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - src.getWidth() * scale) / 2, (h - src.getHeight() * scale) / 2);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0}));
        new Canvas(out).drawBitmap(src, matrix, paint);

        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int top = blurAll ? 0 : h / 2;
        for (int y = top; y < h && !isCancelled(); y++) {
            blurLine(pixels, y * w, w, 1);
        }
        for (int x = 0; x < w && !isCancelled(); x++) {
            blurLine(pixels, top * w + x, h - top, w);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return isCancelled() ? null : out;
    }

    /**
     * Box blur of count pixels from start, step apart; pixels past either end repeat the edge one.
     */
    private void blurLine(int[] pixels, int start, int count, int step) {
        int[] line = new int[count];
        for (int i = 0; i < count; i++) {
            line[i] = pixels[start + i * step];
        }
        int[] sum = new int[4];
        for (int i = -radius; i <= radius; i++) {
            add(sum, line[Math.min(Math.max(i, 0), count - 1)], 1);
        }
        int size = 2 * radius + 1;
        for (int i = 0; i < count; i++) {
            int color = 0;
            for (int k = 0; k < 4; k++) {
                color |= (sum[k] / size) << (k * 8);
            }
            pixels[start + i * step] = color;
            add(sum, line[Math.max(i - radius, 0)], -1);
            add(sum, line[Math.min(i + radius + 1, count - 1)], 1);
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int k = 0; k < 4; k++) {
            sum[k] += sign * ((color >>> (k * 8)) & 0xFF);
        }
    }
}
