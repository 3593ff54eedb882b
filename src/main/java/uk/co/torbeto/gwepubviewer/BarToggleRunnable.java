/*
 * Sets the bottom bar's visibility to match whether the top bar is currently shown.
 */
package uk.co.torbeto.gwepubviewer;

class BarToggleRunnable implements Runnable {
    final ViewerActivity activity;

    BarToggleRunnable(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setBottomBarVisible(activity.topBarShown);
    }
}
