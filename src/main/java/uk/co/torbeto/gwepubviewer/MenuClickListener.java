/*
 * Builds a fresh options popup on every click of the contents button and shows it.
 */
package uk.co.torbeto.gwepubviewer;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final ViewerActivity activity;

    MenuClickListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPopup(activity.createOptionsPopup());
    }
}
