/*
 * Dialog button that first closes its own dialog and then starts the subscription backup on the
 * storefront activity.
 */
package com.melvoto.whitedwarfapp;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final StorefrontActivity activity;

    DismissListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.backupSubscriptions();
    }
}
