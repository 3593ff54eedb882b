/*
 * Page links that match a page of the current book move the pager straight to that page; any other
 * URL goes to the adapter's openLink. Scale changes are passed on to the BookWebView.
 */
package uk.co.torbeto.gwepubviewer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.torbeto.gwepubviewer.views.BookWebView;

class PageWebViewClient extends WebViewClient {
    final BookPagerAdapter adapter;
    final BookWebView webView;

    PageWebViewClient(final BookPagerAdapter adapter, final BookWebView webView) {
        this.adapter = adapter;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // indexOfPage returns -1 for URLs that are not pages of the book; returning true keeps the
        // WebView from loading either kind itself.
        final int page = adapter.currentBook.indexOfPage(url);

        if (page != -1) {
            adapter.activity.pager.setCurrentItem(page, false);
        } else {
            adapter.openLink(url);
        }

        return true;
    }

    @Override
    public void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        webView.updateScale(newScale);
    }
}
