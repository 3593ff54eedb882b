/*
 * Drives one library row: it shows a book's cover, title and a price or status button with a
 * progress bar, and turns taps into the next action for that book. A tap opens the download dialog
 * if a task is registered, or opens the viewer for a readable book. Otherwise it acts on the
 * purchased state: purchase, download, or a notice. Downloads start in startDownload, which
 * registers the task in LibraryFragment's static map that the adapter and the dialogs consult.
 * bindBook must run before any click, because the handlers read the book field.
 */
package com.melvoto.whitedwarfapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;
import com.melvoto.whitedwarfapp.viewer.WhiteDwarfViewerActivity;

import uk.co.torbeto.gwepubviewer.models.Identifiable.PurchasedState;

class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    final LibraryFragment library;
    private ImageView thumbnail;
    private TextView title;
    Button priceButton;
    private ProgressBar progressBar;
    /**
     * Set by bindBook and replaced each time the recycled row is rebound.
     */
    Book book;

    /**
     * The row view, thumbnail and price button all share this holder as their click and long-click
     * listener, so a tap anywhere on the row follows the same path.
     */
    public IssueViewHolder(LibraryFragment libraryFragment, View itemView) {
        super(itemView);
        library = libraryFragment;
        thumbnail = (ImageView) itemView.findViewById(R.id.library_row_thumbnail);
        title = (TextView) itemView.findViewById(R.id.library_row_title);
        priceButton = (Button) itemView.findViewById(R.id.library_row_price);
        progressBar = (ProgressBar) itemView.findViewById(R.id.library_row_progress_bar);

        //Register listeners
        priceButton.setOnClickListener(this);
        thumbnail.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        thumbnail.setOnLongClickListener(this);
        priceButton.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A registered task takes priority over every other state, so a purchased book that is
        // mid-download offers stop or continue instead of a second download.
        if (library.adapter.hasDownloadTask(book.getId())) {
            showDownloadDialog();
        } else if (book.isReadable()) {
            Intent intent = new Intent(library.getActivity(), WhiteDwarfViewerActivity.class);
            intent.putExtra("BOOK_ID", book.getId());
            library.startActivity(intent);
        } else {
            // Any state not matched below, including null, only shows a notice.
            PurchasedState state = book.getPurchasedState();
            if (state == PurchasedState.NOT_YET_AVAILABLE) {
                Snackbar.make(view, "Issue not available for purchase yet", Snackbar.LENGTH_SHORT).show();
            } else if (state == PurchasedState.NOT_PURCHASED) {
                purchaseIssue(book);
            } else if (state == PurchasedState.PURCHASED) {
                confirmMobileDownload();
            } else {
                Snackbar.make(view, "Still downloading info", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void purchaseIssue(Book clicked) {
        // start the purchase of this issue
        String sku = book.getProductIdentifier();
        // The result comes back to PurchaseResultListener2, which updates this row's button or
        // refreshes the row through the adapter.
        library.billingHelper.launchPurchaseFlow(library.getActivity(), sku, 481571,
                new PurchaseResultListener2(this, clicked));
    }

    void bindBook(Book aBook, BookDownloadTask downloadTask) {
        book = aBook;
        ImageDownloader.load(thumbnail, book.getCoverImage(App.isPhone()), library.placeholderCover);
        title.setText(book.getName());
        // With a running task, the progress bar is handed to the task so its updates reach the
        // view now showing this book. Otherwise the bar is hidden but keeps its layout space, and
        // the button shows the book's price or state.
        if (downloadTask != null) {
            priceButton.setText("Downloading...");
            progressBar.setVisibility(View.VISIBLE);
            downloadTask.setProgressBar(progressBar);
            AppUtils.setDownloadingStyle(priceButton);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            AppUtils.bindBookToView(priceButton, book);
        }
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(library.getActivity());
        builder.setTitle("Download in progress")
                .setMessage("Your Issue is downloading. Continue?");
        builder.setPositiveButton("Continue", null);
        // The listener keeps the book shown when the dialog opened, so Stop acts on it even if the
        // row is rebound meanwhile.
        builder.setNegativeButton("Stop", new CancelRowDownloadListener(this, book));
        builder.show();
    }

    private void confirmMobileDownload() {
        // Off WiFi the download starts only if the user picks Download Anyway, through
        // RetryDownloadListener. The positive button just closes the dialog.
        if (!AppUtils.isWifiConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(library.getActivity());
            builder.setMessage("You do not appear to be using a WiFi connection. " +
                                       "These books are typically over 50mb in size. Are you sure you wish " +
                                       "to continue this download over your mobile internet connection?");
            builder.setTitle("Cancel Download");
            builder.setPositiveButton("Cancel Download", null);
            builder.setNegativeButton("Download Anyway", new RetryDownloadListener(this));
            builder.show();
        } else {
            startDownload();
        }
    }

    final void startDownload() {
        // The task reports completion to the adapter, which unregisters it and refreshes the row.
        BookDownloadTask task = new BookDownloadTask(book,
                                                            progressBar, library.billingHelper,
                                                            library.adapter);
        // THREAD_POOL_EXECUTOR lets several downloads run in parallel instead of queuing on
        // AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Later clicks and rebinds check the registry to decide whether the row shows as
        // downloading.
        LibraryFragment.registerDownload(book.getId(), task);
        priceButton.setText("Downloading...");
        AppUtils.setDownloadingStyle(priceButton);
    }

    @Override
    public boolean onLongClick(View v) {
        // Only readable books export, and not while library.pendingExport is set.
        if (book != null && book.isReadable() && library.pendingExport == null) {
            ExportManager exportManager = new ExportManager(library.getContext(), book, library);
            exportManager.startExport();
            // Returning true consumes the long press so no click follows. Returning false lets
            // normal click handling run.
            return true;
        }
        return false;
    }
}
