/*
 * Receives the thumbnail of a page, or null when the capture failed.
 */
package uk.co.torbeto.gwepubviewer;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    void onBitmapReady(int page, Bitmap bitmap);
}
