/*
 * Sends a click on the viewer's back button to the activity's normal back handling.
 */
package uk.co.torbeto.gwepubviewer;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ViewerActivity activity;

    BackClickListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
