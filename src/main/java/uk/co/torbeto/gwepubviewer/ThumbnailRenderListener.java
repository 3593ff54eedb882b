/*
 * After a thumbnail page renders, captures and saves its bitmap, passes it to the request's
 * callback, removes the web view from the generator, and starts the next queued request if there
 * is one.
 */
package uk.co.torbeto.gwepubviewer;

import android.graphics.Bitmap;

import uk.co.torbeto.gwepubviewer.views.BookWebView;

class ThumbnailRenderListener implements BookWebView.OnRenderCompletedListener {
    final BookThumbnailGenerator generator;
    final BookWebView webView;
    final PageBitmapRequest request;

    ThumbnailRenderListener(final BookThumbnailGenerator generator,
                            final BookWebView webView,
                            final PageBitmapRequest request) {
        this.generator = generator;
        this.webView = webView;
        this.request = request;
    }

    @Override
    public void onRenderCompleted() {
        // A view with no size is skipped: nothing is captured, the view stays, and the queue does
        // not move until a call arrives after the view is laid out.
        if (webView.getWidth() != 0 && webView.getHeight() != 0) {
            // The bitmap may be null, and the callback receives it either way.
            final Bitmap bitmap = BookStorage.captureThumbnail(generator.book.getId(), request.page, webView);

            AppUtils.logDebug("Bitmap: " + bitmap);
            request.callback.onBitmapReady(request.page, bitmap);

            generator.removeView(webView);
            generator.thumbnails.remove(webView);

            if (generator.renderQueue.size() > 0) {
                generator.renderNext();
            }
        }
    }
}
