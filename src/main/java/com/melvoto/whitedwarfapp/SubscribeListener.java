/*
 * Dialog button that launches a subscription purchase for the annual or the monthly product. It
 * uses the billing helper owned by the library fragment.
 */
package com.melvoto.whitedwarfapp;

import android.content.DialogInterface;

import com.melvoto.whitedwarfapp.billing.BillingHelper;

class SubscribeListener implements DialogInterface.OnClickListener {

    final StorefrontActivity activity;

    SubscribeListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String skuToBuy;

        // Any choice other than the annual option buys the monthly product.
        if (activity.pendingIndex == R.id.dialog_subscription_annual) {
            skuToBuy = "com.melvoto.whitedwarf.one_year";
        } else {
            skuToBuy = "com.melvoto.whitedwarf.one_month";
        }

        // The fragment in library_frag_container must be a LibraryFragment for this cast to
        // succeed.
        LibraryFragment frag = (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.library_frag_container);
        BillingHelper helper = frag.getBillingHelper();

        // The purchase flow only starts once billing setup has completed; otherwise the user gets
        // an error snackbar.
        if (helper != null && helper.isSetupDone()) {
            // 12391 is the request code for this purchase flow. The outcome is delivered to a
            // SubscriptionPurchaseListener.
            helper.launchSubscriptionPurchaseFlow(activity, skuToBuy, 12391, new SubscriptionPurchaseListener(this));
        } else {
            activity.showSnackbar("Error setting up for purchases");
        }
    }
}
