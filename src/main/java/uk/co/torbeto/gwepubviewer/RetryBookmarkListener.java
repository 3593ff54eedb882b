/*
 * Reopens the add-bookmark dialog after a duplicate-name alert, reaching the activity through the
 * save listener that created it.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.DialogInterface;

class RetryBookmarkListener implements DialogInterface.OnClickListener {
    final BookmarkSaveListener parent;

    RetryBookmarkListener(BookmarkSaveListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.showAddBookmarkDialog();
    }
}
