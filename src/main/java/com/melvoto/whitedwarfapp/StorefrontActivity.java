/*
 * Shows the newest issue's name, summary, cover and header image above a LibraryFragment that
 * holds the rest of the library. Taps and long presses on the cover and buy label go to listener
 * classes built with this activity. Downloads started here are registered with LibraryFragment
 * under the book id, so the library's rows and this screen find the same task, and
 * onDownloadComplete removes the entry again. Purchases go through the library fragment's
 * BillingHelper. The issue list is read from the cache when the screen is created.
 */
package com.melvoto.whitedwarfapp;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.api.BackupManager;
import com.melvoto.whitedwarfapp.api.BackupManager.BackupResponse;
import com.melvoto.whitedwarfapp.api.IssueManager;
import com.melvoto.whitedwarfapp.api.IssueSource;
import com.melvoto.whitedwarfapp.billing.BillingHelper;
import com.melvoto.whitedwarfapp.billing.BillingInventory;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;
import com.melvoto.whitedwarfapp.views.BlurringImageView;

/**
 * The main screen: the latest issue on top of a header image, the rest of the library in a row
 * below it, and the overflow menu's backup, restore, notice and legal items.
 */
public class StorefrontActivity extends AppCompatActivity implements ExportCompleteListener, DownloadCallback {
    /**
     * The issue last passed to bindLatestIssue. startPurchase, startDownload and
     * onDownloadComplete read it, so they expect a bind to have happened first.
     */
    Book latestBook;
    TextView latestBuyText;
    /**
     * The download shown in latestProgress, or null when none runs for the latest issue.
     * bindLatestIssue, startDownload and onDownloadComplete keep it current.
     */
    BookDownloadTask downloadTask;
    ExportManager pendingTask;
    int pendingIndex;
    /**
     * Holds the most recent dialog shown from here; each new dialog overwrites it.
     */
    AlertDialog dialog;
    private ImageView latestCover;
    private TextView latestName;
    private TextView latestSummary;
    private ProgressBar latestProgress;
    private BlurringImageView header;
    /**
     * Decoded once here and shown in the cover view until each cover URL has loaded.
     */
    private Bitmap placeholderCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storefront);
        header = (BlurringImageView) findViewById(R.id.storefront_header);
        latestCover = (ImageView) findViewById(R.id.storefront_latest_cover);
        latestName = (TextView) findViewById(R.id.storefront_latest_name);
        latestSummary = (TextView) findViewById(R.id.storefront_latest_summary);
        latestBuyText = (TextView) findViewById(R.id.storefront_latest_buy);
        latestProgress = (ProgressBar) findViewById(R.id.storefront_latest_progress);
        placeholderCover = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_cover);

        // Gives the header an image before any issue has been bound.
        Bitmap cachedHeader = IssueManager.loadCachedHeaderImage();
        if (cachedHeader != null) {
            // Already blurred when it was cached, so it bypasses the view's blur.
            header.setImageDrawable(new BitmapDrawable(getResources(), cachedHeader));
        }
        IssueClickListener clickListener = new IssueClickListener(this);
        DownloadLongClickListener longClickListener = new DownloadLongClickListener(this);
        latestBuyText.setOnClickListener(clickListener);
        latestCover.setOnClickListener(clickListener);
        latestBuyText.setOnLongClickListener(longClickListener);
        latestCover.setOnLongClickListener(longClickListener);
        findViewById(R.id.storefront_view_all).setOnClickListener(new OpenLibraryListener(this));
        findViewById(R.id.storefront_overflow).setOnClickListener(new OverflowMenuListener(this));
        findViewById(R.id.storefront_subscribe).setOnClickListener(new SubscriptionsUnavailableListener(this));

        // On recreation the fragment manager restores the LibraryFragment itself; replacing it
        // again would discard that restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.library_frag_container, LibraryFragment.newInstance(0, false)).commit();
        }
        // Reads only the cached list; IssueListCallback gets the result together with this
        // activity.
        IssueManager.fetchIssues(IssueSource.CACHED_ONLY, new IssueListCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account chooser's answer; purchase flows answer the billing helper directly.
        if (requestCode == 5023) {
            // A cancelled chooser or missing data gives null, and isEmpty then skips both the save
            // and the backup.
            String accountName = resultCode == Activity.RESULT_OK && data != null
                    ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
            if (!TextUtils.isEmpty(accountName)) {
                BackupManager.saveEmailIfAbsent(accountName);
                // A chosen account leads straight into the backup, without a second confirmation
                // dialog.
                backupSubscriptions();
            }
        }
    }

    /**
     * Looks the fragment up by container id instead of keeping a reference, so it also finds the
     * fragment restored after recreation.
     */
    private LibraryFragment getLibrary() {
        return (LibraryFragment) getSupportFragmentManager().findFragmentById(R.id.library_frag_container);
    }

    void showSnackbar(String text) {
        Snackbar.make(latestBuyText, text, Snackbar.LENGTH_SHORT).show();
    }

    void bindLatestIssue(Book book, BookDownloadTask task) {
        latestBook = book;
        latestName.setText(book.getName());
        latestSummary.setText(book.getSummary());
        ImageDownloader.load(latestCover, book.getCoverImage(App.isPhone()), placeholderCover);
        // No placeholder: the header keeps what it shows until the new image has been blurred.
        ImageDownloader.load(header, book.getHeaderImageUrl(), null);
        // A registered task may have ended while nothing listened to it. Dropping it lets the buy
        // label show the book's state instead of a stale "Downloading...".
        if (task != null && (task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED)) {
            // As the library's rows do: a stopped or finished task leaves the registry.
            LibraryFragment.unregisterDownload(book.getId());
            task = null;
        }
        downloadTask = task;
        if (task != null) {
            // Reattaches this screen and its progress bar to a task that is still running.
            task.setListener(this);
            task.setProgressBar(latestProgress);
            latestBuyText.setText("Downloading...");
            AppUtils.setDownloadingStyle(latestBuyText);
        } else {
            AppUtils.bindBookToView(latestBuyText, book);
        }
    }

    void onPricesLoaded(Book book, BookDownloadTask task, BillingInventory inventory) {
        bindLatestIssue(book, task);
    }

    void startPurchase() {
        BillingHelper helper = getLibrary().getBillingHelper();
        // With no helper, or one not yet set up, no flow starts and only a snackbar appears.
        // PurchaseResultListener keeps the book that was current at launch.
        if (helper != null && helper.isSetupDone()) {
            helper.launchPurchaseFlow(this, latestBook.getProductIdentifier(), 481571,
                    new PurchaseResultListener(this, latestBook));
        } else {
            showSnackbar("Error setting up for purchases");
        }
    }

    void confirmMobileDownload() {
        // On WiFi the download starts without asking.
        if (AppUtils.isWifiConnected()) {
            startDownload();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Cancel Download");
            builder.setMessage("You do not appear to be using a WiFi connection. These books are typically "
                    + "over 50mb in size. Are you sure you wish to continue this download over your mobile internet connection?");
            // The positive button only closes the dialog; the download starts from the negative
            // one.
            builder.setPositiveButton("Cancel Download", null);
            builder.setNegativeButton("Download Anyway", new DialogConfirmListener(this));
            dialog = builder.show();
        }
    }

    void startDownload() {
        downloadTask = new BookDownloadTask(latestBook, latestProgress, getLibrary().getBillingHelper(), this);
        // Uses the thread pool, so the download does not wait behind other AsyncTasks on the
        // default serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Registered under the book id so that the library's rows find this same task.
        LibraryFragment.registerDownload(latestBook.getId(), downloadTask);
        latestBuyText.setText("Downloading...");
        AppUtils.setDownloadingStyle(latestBuyText);
    }

    @Override
    public void onDownloadComplete(Book book, String localPath, boolean errorFlag) {
        // Clears the registry entry and the field first, so the buy label is rebound from the
        // book's own state.
        LibraryFragment.unregisterDownload(book.getId());
        downloadTask = null;
        AppUtils.bindBookToView(latestBuyText, latestBook);
        if (errorFlag) {
            AppUtils.showErrorDialog(this, "Unfortunately we are unable to download your book at this time. Please try again later.");
        }
    }

    void showDownloadInProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download in progress");
        builder.setMessage("Your Issue is downloading. Continue?");
        builder.setPositiveButton("Continue", null);
        builder.setNegativeButton("Stop", new CancelDownloadListener(this));
        dialog = builder.show();
    }

    void showBackupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Backup Subscriptions");
        String email = BackupManager.getSavedEmail();
        // Without a saved email, the positive button leads to account selection instead of
        // starting the backup.
        if (TextUtils.isEmpty(email)) {
            builder.setMessage("Choose an account to back up your subscriptions to.");
            builder.setPositiveButton("Choose account", new AccountPickerListener(this));
        } else {
            builder.setMessage("Back up your subscriptions to " + email + "?");
            builder.setPositiveButton("Backup", new DismissListener(this));
        }
        builder.setNegativeButton("Cancel", null);
        dialog = builder.show();
    }

    void backupSubscriptions() {
        // Indeterminate and not cancellable by the user; it is handed to BackupCallback together
        // with this activity.
        ProgressDialog progress = ProgressDialog.show(this, "Backing up", "Backing up your subscriptions...", true);
        BackupManager.uploadLocalPurchases(new BackupCallback(this, progress));
    }

    void showBackupSuccess(BackupResponse response) {
        showSnackbar("Subscriptions backed up");
    }

    void showBackupError() {
        AppUtils.showErrorDialog(this, "Your subscriptions could not be backed up. Please try again later.");
    }

    void refreshLibrary() {
        getLibrary().downloadIssues();
    }

    void openNotice() {
        // The intent carries no launcher action, so the notice shows even after it was skipped,
        // and this screen finishes, so the notice's return starts a new storefront.
        startActivity(new Intent(this, NoticeActivity.class));
        finish();
    }

    void showLegalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Legal");
        builder.setMessage("This magazine is published under licence. All content is copyright of its owners.");
        builder.setPositiveButton("OK", null);
        dialog = builder.show();
    }

    @Override
    public void onExportDone() {
        // Clears the finished export so that pendingTask no longer refers to it.
        pendingTask = null;
    }
}
