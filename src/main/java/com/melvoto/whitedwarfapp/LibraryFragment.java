/*
 * Hosts the issue library: a RecyclerView filled from a cached fetch on each resume, followed by a
 * store fetch that sets up billing and queries prices and ownership. Downloads are tracked across
 * fragment instances in the static downloadTasks map, keyed by book id. The fragment also runs a
 * backup-account prompt whose account chooser returns on request code 2351, and it allows one
 * export at a time through pendingExport. Other activity results are forwarded to billingHelper.
 */
package com.melvoto.whitedwarfapp;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.billing.BillingHelper;
import com.melvoto.whitedwarfapp.api.BackupManager;
import com.melvoto.whitedwarfapp.api.IssueManager;
import com.melvoto.whitedwarfapp.api.IssueSource;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;

public class LibraryFragment extends android.support.v4.app.Fragment implements ExportCompleteListener {

    /**
     * Decoded in onCreateView and passed to ImageDownloader.load for every row.
     */
    Bitmap placeholderCover;
    /**
     * Created by StoreCallback on the first successful store fetch and disposed in onDestroy. It
     * is null until then.
     */
    BillingHelper billingHelper;
    RecyclerView recycler;
    /**
     * Replaced by IssuesCallback on each cached fetch.
     */
    IssueAdapter adapter;
    /**
     * Static, so running downloads outlive this fragment and every instance sees them. Entries are
     * removed on cancel, on completion, or when a row binds a finished task.
     */
    static HashMap<String, BookDownloadTask> downloadTasks = new HashMap<String, BookDownloadTask>();

    ExportManager pendingExport = null;

    /**
     * backupPrompted limits the automatic prompt to once per fragment instance. awaitingBackup
     * marks a store fetch that is deferred until the chooser or the prompt finishes.
     */
    private boolean backupPrompted = false;
    private boolean awaitingBackup = false;

    private Callback<List<Book>> issuesCallback = new IssuesCallback(this);
    Callback<List<Book>> storeCallback = new StoreCallback(this);

    public static LibraryFragment newInstance(int columns, boolean showAll) {
        LibraryFragment frag = new LibraryFragment();
        Bundle args = new Bundle();
        args.putInt("COL_KEY", columns);
        args.putBoolean("SHOW_ALL_KEY", showAll);
        frag.setArguments(args);
        return frag;
    }

    public static void registerDownload(String bookId, BookDownloadTask task) {
        downloadTasks.put(bookId, task);
    }

    public static void unregisterDownload(String bookId) {
        downloadTasks.remove(bookId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.frag_library, container, false);
        recycler = (RecyclerView) v.findViewById(R.id.library_recycler);

        // A positive column count gives a vertical grid. Zero or less gives a single horizontal
        // row.
        int column_count = getArguments().getInt("COL_KEY");
        if (column_count > 0) {
            recycler.setLayoutManager(new GridLayoutManager(getActivity(), column_count));
        } else {
            recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        }
        placeholderCover = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_cover);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching on every resume means that returning to the fragment rebuilds the adapter and
        // reruns the store chain.
        IssueManager.fetchIssues(IssueSource.CACHED_ONLY, issuesCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is read only for RESULT_OK, so a cancelled chooser with null data is never
        // dereferenced. Only a non-empty account name is saved.
        if (requestCode == 2351) {
            if (resultCode == Activity.RESULT_OK) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (!TextUtils.isEmpty(accountName)) {
                    BackupManager.saveEmailIfAbsent(accountName);
                }
            }
        }

        // The deferred store fetch resumes whatever the chooser's result, including a cancel, so
        // declining a backup never blocks the store. Every other request code is passed to
        // billing.
        if (requestCode == 2351) {
            if (awaitingBackup) {
                awaitingBackup = false;
                IssueManager.fetchIssues(IssueSource.DOWNLOAD_ONLY, storeCallback);
            }
        } else {
            // Pass on the activity result to the helper for handling
            if (billingHelper != null) {
                billingHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    void showBackupPrompt(boolean skipPromptedCheck) {
        String savedEmail = BackupManager.getSavedEmail();
        if (TextUtils.isEmpty(savedEmail)) {
            // With skipPromptedCheck set, the prompt appears even if it was shown before. The
            // inventory path passes false, so it shows there at most once. Nothing is shown once
            // an email is saved.
            if (!backupPrompted || skipPromptedCheck) {
                backupPrompted = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Set a backup account to keep your issues after your subscription ends?");
                builder.setPositiveButton("Choose account", new ChooseAccountListener(this));
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining resumes a deferred store fetch, as a cancelled chooser does.
                        onActivityResult(2351, Activity.RESULT_CANCELED, null);
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose of the billing helper
        if (billingHelper != null) {
            try {
                // Dispose failures are logged and swallowed so they cannot crash teardown.
                billingHelper.dispose();
            } catch (Exception e) {
                AppUtils.logError("Error disposing of iabHelper", e);
            }

        }
    }

    /**
     * Get the billing helper
     *
     * @return The billing helper
     */
    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    /**
     * Fetch the store list, asking for a backup account first if none is set
     */
    public void downloadIssues() {
        // With no saved email the fetch waits for the account chooser result, or the prompt's
        // Cancel, and resumes in the 2351 handling.
        if (TextUtils.isEmpty(BackupManager.getSavedEmail())) {
            awaitingBackup = true;
            showBackupPrompt(true);
        } else {
            IssueManager.fetchIssues(IssueSource.DOWNLOAD_ONLY, storeCallback);
        }
    }

    /**
     * The inventory query covers every listed book, plus the clicked one (added only if absent so
     * it appears once), and both subscription IDs. The results go to StorePurchaseListener.
     */
    void purchaseBook(Book clicked) {
        // query inventory for the listed books and the subscriptions
        List<String> productIds = new ArrayList<String>();
        for (Book book : adapter.books) {
            productIds.add(book.getProductIdentifier());
        }
        String id = clicked.getProductIdentifier();
        if (!productIds.contains(id)) {
            productIds.add(id);
        }
        List<String> subs = new ArrayList<String>();
        subs.add("com.melvoto.whitedwarf.one_year");
        subs.add("com.melvoto.whitedwarf.one_month");
        billingHelper.queryInventoryAsync(true, productIds, subs,
                new StorePurchaseListener(this, clicked));
    }

    /**
     * Show empty state for the store view
     */
    final void showEmptyState() {
        // Requires the fragment's view to exist.
        TextView tv = (TextView) getView().findViewById(R.id.library_empty_recycler);
        tv.setVisibility(View.VISIBLE);

        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "AuroraBT_BoldCondensed.ttf");
        tv.setTypeface(fontBold);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A running export is cancelled and cleared. A non-null pendingExport is what blocks a new
        // long-press export.
        if (pendingExport != null) {
            pendingExport.cancelExport();
            pendingExport = null;
        }
    }

    /**
     * Clears the export slot so another long press can start an export.
     */
    @Override
    public void onExportDone() {
        pendingExport = null;
    }
}
