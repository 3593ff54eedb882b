/*
 * Blurs a bitmap in the background through the inherited blur task, then hands the result on the
 * UI thread to its owning BlurringImageView for display.
 */
package com.melvoto.whitedwarfapp.views;

import android.graphics.Bitmap;

import com.melvoto.whitedwarfapp.BitmapBlurTask;

class BlurTask extends BitmapBlurTask {
    final BlurringImageView view;

    @Override
    protected void onPostExecute(Object bm) {
        deliverResult((Bitmap) bm);
    }

    public BlurTask(BlurringImageView v, boolean all, int w, int h) {
        super(-60.0F, 1.0F, 30, all, w, h);
        this.view = v;
    }

    protected void deliverResult(Bitmap bm) {
        this.view.applyBitmap(bm);
    }
}
