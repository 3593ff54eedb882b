/*
 * Handles the DOWNLOAD_ONLY store list. The first book becomes the clicked book, the list replaces
 * the adapter's books, and billing is set up or reused to query prices for that book. Setup
 * completion goes to StoreSetupListener, which calls purchaseBook. If a ready helper already
 * exists, purchaseBook is called directly.
 */
package com.melvoto.whitedwarfapp;

import android.support.design.widget.Snackbar;

import com.melvoto.whitedwarfapp.billing.BillingHelper;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class StoreCallback implements Callback<List<Book>> {

    final LibraryFragment fragment;

    StoreCallback(LibraryFragment libraryFragment) {
        fragment = libraryFragment;
    }

    @Override
    public void success(List<Book> books, Response response) {
        handleStoreSetup(books, response);
    }

    public void handleStoreSetup(List<Book> issues, Response response) {
        if (!fragment.isDetached()) {
            // An empty list is reported as an error and leaves the adapter unchanged.
            if (issues.size() == 0) {
                if (fragment.recycler != null) {
                    Snackbar.make(fragment.recycler, "Error setting up store", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                // Taken before the removal below, so the dropped first entry is still the book
                // passed on to billing.
                Book clicked = issues.get(0);

                if (!fragment.getArguments().getBoolean("SHOW_ALL_KEY")) {
                    issues.remove(0);
                }
                fragment.adapter.setBooks(issues);

                // If the list is empty after filtering, for example a one-book list without
                // SHOW_ALL_KEY, the empty-state text is shown.
                if (issues.size() == 0) {
                    fragment.showEmptyState();
                }

                // create the purchasing helper if needed
                if (fragment.billingHelper == null) {
                    fragment.billingHelper = new BillingHelper(fragment.getActivity(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
                    fragment.billingHelper.startSetup(new StoreSetupListener(fragment, clicked));
                } else if (fragment.billingHelper.isReady()) {
                    fragment.purchaseBook(clicked);
                }
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (!fragment.isDetached()) {
            if (fragment.recycler != null) {
                Snackbar.make(fragment.recycler, "Error getting list of issues", Snackbar.LENGTH_LONG).show();
            }
            AppUtils.logError("Error getting issues", error);
        }
    }
}
