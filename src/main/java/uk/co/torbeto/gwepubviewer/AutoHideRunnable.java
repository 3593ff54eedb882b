/*
 * Shows the bottom bar now and schedules the bar toggle one second later, first dropping any
 * pending toggle so repeated calls restart the delay.
 */
package uk.co.torbeto.gwepubviewer;

class AutoHideRunnable implements Runnable {
    final ViewerActivity activity;

    AutoHideRunnable(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.removeCallbacks(activity.barToggleRunnable);
        activity.setBottomBarVisible(true);
        activity.progressBar.postDelayed(activity.barToggleRunnable, 1000L);
    }
}
