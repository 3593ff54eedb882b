package com.melvoto.whitedwarfapp;

import android.support.design.widget.Snackbar;

import com.melvoto.whitedwarfapp.billing.BillingResult;
import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.billing.PurchaseListener;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;

import uk.co.torbeto.gwepubviewer.models.Identifiable.PurchasedState;

/**
 * Handles the result of a purchase started from an issue row.
 */
class PurchaseResultListener2 implements PurchaseListener {

    final IssueViewHolder row;
    final Book book;

    PurchaseResultListener2(IssueViewHolder issueViewHolder,
                                    Book clicked) {
        row = issueViewHolder;
        this.book = clicked;
    }

    @Override
    public void onPurchaseResult(BillingResult result, Purchase info) {
        if (result.isSuccess()) {
            book.setPurchasedState(PurchasedState.PURCHASED);
            if (row.library.recycler != null) {
                Snackbar.a(row.library.recycler, "Issue purchased!", Snackbar.LENGTH_SHORT).a();
            }
            AppUtils.setPriceButtonState(row.priceButton, row.book);
        } else if (result.getResponse() == 1 ||
                result.getResponse() == -1005) {
            // the user cancelled the purchase flow
            AppUtils.logDebug("User cancelled purchase.");
        } else if (result.getResponse() == 7) {
            // the item is already owned
            book.setPurchasedState(PurchasedState.PURCHASED);
            row.library.adapter.c(row.e());
            if (row.library.recycler != null) {
                Snackbar.a(row.library.recycler, "You already own this issue", Snackbar.LENGTH_SHORT).a();
            }
        } else {
            // Any other response leaves the book's state unchanged.
            Snackbar.a(row.library.recycler, "Error purchasing issue. You've not been charged.", Snackbar.LENGTH_SHORT).a();
        }
    }
}
