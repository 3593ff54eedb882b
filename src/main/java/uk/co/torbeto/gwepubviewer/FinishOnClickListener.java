/*
 * Closes the viewer activity when the dialog button it is attached to, such as Cancel on the
 * open-error dialog, is pressed.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final ViewerActivity activity;

    FinishOnClickListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
