/*
 * Handles taps on the bookmark control of a ViewerActivity, keyed by the book id and the adapter's
 * current page.
 */
package uk.co.torbeto.gwepubviewer;

import android.view.View;

class BookmarkClickListener implements View.OnClickListener {
    final ViewerActivity activity;

    BookmarkClickListener(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    // Toggles the bookmark on the current page
    @Override
    public void onClick(View view) {
        // When the page has no bookmark yet, the dialog is shown instead and nothing is stored by
        // this method.
        if (!BookmarkStore.hasBookmark(this.activity.book.getId(), this.activity.adapter.getCurrentPage())) {
            this.activity.showAddBookmarkDialog();
            return;
        }
        BookmarkStore.removeBookmark(this.activity.book.getId(), this.activity.adapter.getCurrentPage());
        this.activity.updateBookmarkIcon(this.activity.adapter.getCurrentPage());
    }
}
