/*
 * Backs the library RecyclerView with a list of books. It creates rows from row_library_item and
 * binds each one to its book and to any download in the static LibraryFragment.downloadTasks
 * registry. It is also the DownloadCallback for those tasks: on completion it drops the registry
 * entry, refreshes the matching rows and shows an error dialog if the download failed. Tasks that
 * were cancelled or have finished are pruned from the registry when their row is bound.
 */
package com.melvoto.whitedwarfapp;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.List;

class IssueAdapter extends RecyclerView.Adapter implements DownloadCallback {
    final LibraryFragment fragment;
    /**
     * Replaced as a whole by setBooks. It may be null, which getItemCount treats as an empty list.
     */
    List<Book> books;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((IssueViewHolder) holder, position);
    }

    public IssueAdapter(LibraryFragment libraryFragment, List<Book> issues) {
        fragment = libraryFragment;
        this.books = issues;
    }

    public void setBooks(List<Book> booksToSet) {
        books = booksToSet;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return books != null ? books.size() : 0;
    }

    /**
     * A cancelled or finished task is removed from the registry here. A running one gets this
     * adapter as its listener, so its completion reaches the adapter now showing the row.
     */
    public void bindRow(IssueViewHolder row, int position) {
        Book book = books.get(position);
        BookDownloadTask task = LibraryFragment.downloadTasks.get(book.getId());
        if (task != null) {
            if (task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
                LibraryFragment.downloadTasks.remove(book.getId());
            } else {
                task.setListener(this);
            }
        }
        row.bindBook(book, task);
    }

    public IssueViewHolder createRow(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_library_item, parent, false);
        return new IssueViewHolder(fragment, itemView);
    }

    boolean hasDownloadTask(String bookId) {
        return LibraryFragment.downloadTasks.containsKey(bookId);
    }

    public BookDownloadTask getDownloadTask(String bookId) {
        return LibraryFragment.downloadTasks.get(bookId);
    }

    @Override
    public void onDownloadComplete(Book book, String localPath, boolean errorFlag) {
        // Removal happens before the attach check, so the registry is cleared even after the
        // fragment has gone. Otherwise later clicks would keep opening the download dialog.
        LibraryFragment.downloadTasks.remove(book.getId());
        if (!fragment.isDetached() && fragment.getActivity() != null) {
            // The comparison uses equals, so every row holding an equal book is refreshed, not
            // only the first.
            for (int i = 0; i < books.size(); i++) {
                if (books.get(i).equals(book)) {
                    notifyItemChanged(i);
                }
            }
            if (errorFlag) {
                AppUtils.showErrorDialog(fragment.getActivity(), "Unfortunatetly we are unable to download your book at this time. Please try again later.");
            }
        }
    }
}
