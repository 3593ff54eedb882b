/*
 * Loads a page's stored thumbnail on a background thread, using the generator's book id and
 * extracted flag. It then posts the bitmap, wrapped in a ThumbnailDelivery, to the main looper so
 * the callback runs on the UI thread.
 */
package uk.co.torbeto.gwepubviewer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

class ThumbnailThread extends Thread {
    final BookThumbnailGenerator generator;
    final ThumbnailCallback callback;
    final int pageIndex;

    ThumbnailThread(BookThumbnailGenerator generator, int pageIndex, ThumbnailCallback callback) {
        this.generator = generator;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap b = BookStorage.loadThumbnail(generator.book.getId(), pageIndex, generator.book.isExtracted(), generator.getContext());
        new Handler(Looper.getMainLooper()).post(new ThumbnailDelivery(this, b));
    }
}
