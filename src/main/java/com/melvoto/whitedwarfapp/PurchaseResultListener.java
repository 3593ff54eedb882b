/*
 * Handles the billing result of a single issue purchase. On success or already-owned it marks the
 * book purchased and refreshes its button text; on cancel it stays silent; it reports any other
 * error.
 */
package com.melvoto.whitedwarfapp;

import com.melvoto.whitedwarfapp.billing.BillingResult;
import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.billing.PurchaseListener;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;

import uk.co.torbeto.gwepubviewer.models.Identifiable.PurchasedState;

class PurchaseResultListener implements PurchaseListener {

    final StorefrontActivity activity;
    final Book book;

    PurchaseResultListener(StorefrontActivity activity, Book book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public void onPurchaseResult(BillingResult result, Purchase purchase) {

        if (result.isSuccess()) {
            activity.showSnackbar("Issue purchased");
            // The book given at construction is the one updated, not necessarily the activity's
            // current latest book.
            book.setPurchasedState(PurchasedState.PURCHASED);
            AppUtils.bindBookToView(activity.latestBuyText, book);

        } else if (result.getResponse() == 7) {
            book.setPurchasedState(PurchasedState.PURCHASED);
            AppUtils.bindBookToView(activity.latestBuyText, book);
            activity.showSnackbar("Issue already owned");

        } else if (result.getResponse() == -1005 ||
                result.getResponse() == 1) {
            AppUtils.logDebug("User cancelled");

        } else {
            // Every other response code ends up here, with a message saying the user was not
            // charged.
            activity.showSnackbar("Purchase error. Not charged.");
        }
    }

}
