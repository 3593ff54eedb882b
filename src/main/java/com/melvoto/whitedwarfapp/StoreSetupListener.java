/*
 * Finishes the billing setup started by StoreCallback. On success it queries inventory for the
 * clicked book through purchaseBook, and on failure it shows a snackbar. Nothing runs once the
 * fragment has detached.
 */
package com.melvoto.whitedwarfapp;

import android.support.design.widget.Snackbar;

import com.melvoto.whitedwarfapp.billing.BillingResult;
import com.melvoto.whitedwarfapp.billing.SetupListener;
import com.melvoto.whitedwarfapp.viewer.Book;

class StoreSetupListener implements SetupListener {

    /**
     * The clicked book handed over by StoreCallback, so the inventory query includes it.
     */
    private Book book;
    final LibraryFragment fragment;

    StoreSetupListener(LibraryFragment libraryFragment,
                              Book clicked) {
        fragment = libraryFragment;
        book = clicked;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        // ensure that the fragment is still attached
        if (!fragment.isDetached()) {
            if (result.isFailure()) {
                if (fragment.recycler != null) {
                    Snackbar.make(fragment.recycler, "Error setting up store", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                fragment.purchaseBook(book);
            }
        }
    }
}
