/*
 * Lays out one BookWebView per rendered page inside this frame and feeds them pages from a bounded
 * request queue. Each view is sized to one grid column and scaled to the book's page proportions.
 * load must run first, because it creates the queue and reads the page size that every new view
 * uses. Saved thumbnails are fetched off the UI thread by ThumbnailThread. renderNext instead
 * takes the newest queued request and has the book draw that page into a fresh view, whose render
 * listener receives the request.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.torbeto.gwepubviewer.models.Book;
import uk.co.torbeto.gwepubviewer.views.BookWebView;

public class BookThumbnailGenerator extends FrameLayout {
    Book book;
    RequestQueue renderQueue;
    List<BookWebView> thumbnails = new ArrayList<>();
    private float[] pageRatio;

    public BookThumbnailGenerator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(Book book, Context c) {
        renderQueue = new RequestQueue(c.getResources().getInteger(IntegerResources.render_queue_limit));
        this.book = book;
        pageRatio = book.getPageSize();
        createThumbnailView();
    }

    public void startRender(int index, ThumbnailCallback callback) {
        // Each call starts its own thread, so several loads can run at once.
        new ThumbnailThread(this, index, callback).start();
    }

    private BookWebView createThumbnailView() {
        BookWebView web = new BookWebView(getContext());
        WebSettings settings = web.getSettings();
        settings.setSupportZoom(false);
        web.setThumbnail(true);
        // The frame must already have layout params, since they are cast and resized here before
        // being given to the new view.
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = (getResources().getDisplayMetrics().widthPixels / getResources().getInteger(IntegerResources.contents_grid_view_column_count));
        // Example: 1080 px across 3 columns gives width 360; with a page size of 768 by 1024,
        // height is 360 / 768 * 1024 = 480. An unknown page size {0, 0} lets the view wrap the page.
        params.height = pageRatio[0] > 0 ? (int) (((float) params.width / pageRatio[0]) * pageRatio[1])
                : LayoutParams.WRAP_CONTENT;
        // The value returned by setPageSize becomes the view's initial zoom.
        web.setInitialScale(web.setPageSize(pageRatio, params.width));
        web.setLayoutParams(params);
        addView(web);
        thumbnails.add(web);
        return web;
    }

    public void clearQueue() {
        renderQueue.clear();
    }

    final void renderNext() {
        // The newest request is served first; a null result means the queue is empty, and then no
        // view is created.
        PageBitmapRequest request = renderQueue.popLatest();
        if (request != null) {
            BookWebView web = createThumbnailView();
            web.setRenderListener(new ThumbnailRenderListener(this, web, request));
            this.book.showPage(web, request.page);
        }
    }
}
