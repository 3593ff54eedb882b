/*
 * Handles the result of a subscription purchase. On success or already-subscribed it marks the
 * storefront's latest book purchased and refreshes its button. Only a new subscription is also
 * uploaded as a backup.
 */
package com.melvoto.whitedwarfapp;

import com.melvoto.whitedwarfapp.billing.BillingResult;
import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.billing.PurchaseListener;
import com.melvoto.whitedwarfapp.api.BackupManager;
import com.melvoto.whitedwarfapp.api.BackupManager.PurchaseBackup;
import com.melvoto.whitedwarfapp.util.AppUtils;

import uk.co.torbeto.gwepubviewer.models.Identifiable.PurchasedState;

class SubscriptionPurchaseListener implements PurchaseListener {

    final SubscribeListener owner;

    SubscriptionPurchaseListener(SubscribeListener listener) {
        this.owner = listener;
    }

    @Override
    public void onPurchaseResult(BillingResult r, Purchase purchase) {

        // The code is checked only when the result is not a success. -1005 and 1 mean a silent
        // cancel, 7 means already subscribed, and any other code shows an error.
        int code = r.getResponse();
        boolean ok = r.isSuccess();

        if (ok) {

            owner.activity.showSnackbar("Subscribed!");
            // Unlike PurchaseResultListener, this updates the activity's latest book, which must
            // be non-null at this point.
            owner.activity.latestBook.setPurchasedState(PurchasedState.PURCHASED);
            AppUtils.bindBookToView(owner.activity.latestBuyText, owner.activity.latestBook);

            PurchaseBackup backup = new PurchaseBackup(purchase);
            // The backup is uploaded with a null callback, so its outcome is not observed here.
            BackupManager.uploadPurchase(backup, null);

        } else if (code == -1005 || code == 1) {
            // purchase cancelled, nothing to report
        } else if (code == 7) {
            owner.activity.showSnackbar("You were already subscribed");
            // An existing subscription leads to no backup upload.
            owner.activity.latestBook.setPurchasedState(PurchasedState.PURCHASED);
            AppUtils.bindBookToView(owner.activity.latestBuyText, owner.activity.latestBook);
        } else {
            owner.activity.showSnackbar("Purchase error. Not charged.");
        }
    }
}
