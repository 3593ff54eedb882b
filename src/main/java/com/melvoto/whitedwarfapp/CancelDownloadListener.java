package com.melvoto.whitedwarfapp;

import android.content.DialogInterface;

import com.melvoto.whitedwarfapp.util.AppUtils;

class CancelDownloadListener implements DialogInterface.OnClickListener {

    final StorefrontActivity activity;

    CancelDownloadListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // cancel(true) lets the running task be interrupted.
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel(true);
        }

        // Cleared even when no task existed, so the next tap is not treated as a download in
        // progress.
        activity.downloadTask = null;
        // Rebinding restores the button text for the current state.
        AppUtils.bindBookToView(activity.latestBuyText, activity.latestBook);
        activity.showSnackbar("Download Cancelled");
    }
}
