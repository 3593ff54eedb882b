/*
 * Handles the Save button of the add-bookmark dialog. It stores a bookmark for the current page
 * under the typed name and confirms with a snackbar. If the store refuses the bookmark, it shows a
 * duplicate-name alert whose OK reopens the add dialog.
 */
package uk.co.torbeto.gwepubviewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.widget.EditText;

class BookmarkSaveListener implements DialogInterface.OnClickListener {
    final ViewerActivity activity;
    final EditText text;

    BookmarkSaveListener(ViewerActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (BookmarkStore.addBookmark(activity.book, text.getText().toString(), activity.adapter.getCurrentPage())) {
            Snackbar.make(activity.findViewById(IdResources.viewer_contents), "Bookmark saved.", Snackbar.LENGTH_SHORT).show();
            // The icon is refreshed at once, so the current page shows as bookmarked.
            activity.updateBookmarkIcon(activity.adapter.getCurrentPage());
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Duplicate Name");
        builder.setMessage("You already seem to have a bookmark with that name.");
        builder.setPositiveButton("OK", new RetryBookmarkListener(this));
        builder.show();
    }
}
