/*
 * Decides what a tap on the latest issue does. Depending on download status and purchase state, it
 * shows download progress, opens the reader, refuses, starts a purchase or asks to download.
 */
package com.melvoto.whitedwarfapp;

import android.content.Intent;
import android.view.View;

import com.melvoto.whitedwarfapp.viewer.WhiteDwarfViewerActivity;

import uk.co.torbeto.gwepubviewer.models.Identifiable.PurchasedState;

class IssueClickListener implements View.OnClickListener {

    final StorefrontActivity activity;

    IssueClickListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // No issue is bound yet, so the tap is ignored.
        if (activity.latestBook == null) {
            return;
        }
        // A running download takes priority over every purchase state.
        if (activity.downloadTask != null) {
            activity.showDownloadInProgressDialog();
        } else if (activity.latestBook.isReadable()) {
            Intent startIntent = new Intent(activity, WhiteDwarfViewerActivity.class);
            // The reader receives only the book id, under the "BOOK_ID" extra.
            startIntent.putExtra("BOOK_ID", activity.latestBook.getId());
            activity.startActivity(startIntent);
        } else if (activity.latestBook.getPurchasedState() == PurchasedState.NOT_YET_AVAILABLE) {
            activity.showSnackbar("Issue not available for purchase yet");
        } else if (activity.latestBook.getPurchasedState() == PurchasedState.NOT_PURCHASED) {
            activity.startPurchase();
        } else if (activity.latestBook.getPurchasedState() == PurchasedState.PURCHASED) {
            // The issue is owned but not yet readable, so the user is asked to confirm before the
            // download starts.
            activity.confirmMobileDownload();
        } else {
            // Covers any remaining state, for example purchase information that has not loaded
            // yet.
            activity.showSnackbar("Still downloading info");
        }
    }
}
