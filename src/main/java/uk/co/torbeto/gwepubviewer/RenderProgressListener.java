/*
 * Once a page has rendered, hides that page's progress bar and shows its BookWebView. The pager
 * adapter creates one listener for each page view, together with both of these views.
 */
package uk.co.torbeto.gwepubviewer;

import android.view.View;
import android.widget.ProgressBar;

import uk.co.torbeto.gwepubviewer.views.BookWebView;

class RenderProgressListener implements BookWebView.OnRenderCompletedListener {
    final BookPagerAdapter adapter;
    final ProgressBar progressBar;
    final BookWebView webView;

    RenderProgressListener(final BookPagerAdapter adapter,
                           final ProgressBar progressBar,
                           final BookWebView webView) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    public void onRenderCompleted() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }
}
