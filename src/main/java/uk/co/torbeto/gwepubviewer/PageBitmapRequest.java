/*
 * A page index paired with the callback that receives its thumbnail.
 */
package uk.co.torbeto.gwepubviewer;

class PageBitmapRequest {
    int page;
    ThumbnailCallback callback;

    PageBitmapRequest(final int pg, final ThumbnailCallback cb) {
        page = pg;
        callback = cb;
    }
}
