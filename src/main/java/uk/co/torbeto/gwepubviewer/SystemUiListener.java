package uk.co.torbeto.gwepubviewer;

import android.view.View;

class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    final ViewerActivity activity;

    SystemUiListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Shows the bars when the navigation bar comes back while the top bar is still gone.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && activity.topBar.getVisibility() == View.GONE) {
            activity.onSingleTap(null);
        }
    }
}
