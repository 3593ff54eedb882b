/*
 * When run, clears the WebView cache, files on disk included; BookStorage.deleteBook posts it to
 * the main thread.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.Context;
import android.webkit.WebView;

final class WebCacheClearer implements Runnable {
    final Context context;

    WebCacheClearer(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        new WebView(context).clearCache(true);
    }
}
