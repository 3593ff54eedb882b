package com.melvoto.whitedwarfapp;

import android.content.DialogInterface;
import android.support.design.widget.Snackbar;

import com.melvoto.whitedwarfapp.viewer.Book;

class CancelRowDownloadListener implements DialogInterface.OnClickListener {

    final IssueViewHolder row;
    final Book book;

    CancelRowDownloadListener(IssueViewHolder issueViewHolder, Book book) {
        row = issueViewHolder;
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel(true) allows the running task to be interrupted. Removing it from the registry
        // stops later clicks from showing the download dialog. A download that finished while the
        // dialog was open is no longer registered.
        BookDownloadTask task = row.library.adapter.getDownloadTask(book.getId());
        if (task != null) {
            task.cancel(true);
        }
        LibraryFragment.unregisterDownload(book.getId());
        if (row.library.recycler != null) {
            Snackbar.make(row.library.recycler, "Download Cancelled", Snackbar.LENGTH_SHORT).show();
        }
        // only notify the one item
        row.library.adapter.notifyItemChanged(row.getAdapterPosition());
    }
}
