package uk.co.torbeto.gwepubviewer;

import android.view.View;

class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    final ViewerActivity activity;

    SystemUiListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Shows the bars when bit 2 of the system UI visibility is cleared while the top bar is
        // still at visibility 8.
        if ((visibility & 2) == 0 && activity.topBar.getVisibility() == 8) {
            activity.onSingleTap(null);
        }
    }
}
