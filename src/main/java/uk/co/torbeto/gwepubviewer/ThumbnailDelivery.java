/*
 * Handles a thumbnail result for a ThumbnailThread. A null bitmap puts the page back in the
 * generator's render queue and starts the next render when 4 or fewer thumbnail views exist; a
 * bitmap goes straight to the callback.
 */
package uk.co.torbeto.gwepubviewer;

import android.graphics.Bitmap;

class ThumbnailDelivery implements Runnable {
    final ThumbnailThread task;
    final Bitmap bitmap;

    ThumbnailDelivery(final ThumbnailThread task, final Bitmap bmp) {
        this.task = task;
        this.bitmap = bmp;
    }

    @Override
    public void run() {
        if (bitmap == null) {
            task.generator.renderQueue.addRequest(new PageBitmapRequest(task.pageIndex, task.callback));

            if (task.generator.thumbnails.size() <= 4) {
                task.generator.renderNext();
            }
        } else {
            task.callback.onBitmapReady(task.pageIndex, bitmap);
        }
    }
}
