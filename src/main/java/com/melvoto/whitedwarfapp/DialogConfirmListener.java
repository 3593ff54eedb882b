/*
 * Confirm button for the download prompt. Pressing it starts the issue download through the
 * storefront activity.
 */
package com.melvoto.whitedwarfapp;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

    final StorefrontActivity activity;

    DialogConfirmListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startDownload();
    }
}
