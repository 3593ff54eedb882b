/*
 * Retries opening the book: it requests garbage collection, relaunches the viewer with its same
 * intent, then finishes the failed instance.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.DialogInterface;

class RetryOpenListener implements DialogInterface.OnClickListener {
    final ViewerActivity activity;

    RetryOpenListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.gc();
        activity.startActivity(activity.getIntent());
        activity.finish();
    }
}
