/*
 * Click handler that shows a dialog saying subscriptions are no longer offered. More Info opens
 * the notice, and Cancel just closes the dialog.
 */
package com.melvoto.whitedwarfapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.View;

class SubscriptionsUnavailableListener implements View.OnClickListener {

    final StorefrontActivity activity;

    SubscriptionsUnavailableListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle("Subscriptions Unavailable");
        b.setMessage("Subscriptions are no longer available within this app.");
        b.setPositiveButton("More Info", new MoreInfoListener(this));
        // A null listener means Cancel only dismisses the dialog.
        b.setNegativeButton("Cancel", null);

        // The dialog is stored in the activity's dialog field, replacing any earlier one, so the
        // activity can reach the dialog now on screen.
        activity.dialog = b.create();
        activity.dialog.show();
    }

}
