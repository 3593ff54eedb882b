/*
 * Keeps the bottom bar visible while its slide runs. At the end, it sets the final visibility from
 * bottomBarShown and clears barAnimation, so setBottomBarVisible finds nothing left to cancel.
 */
package uk.co.torbeto.gwepubviewer;

import android.view.View;
import android.view.animation.Animation;

class BottomBarAnimationListener implements Animation.AnimationListener {
    final ViewerActivity activity;

    BottomBarAnimationListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomBar.setVisibility(activity.bottomBarShown ? View.VISIBLE : View.GONE);
        activity.barAnimation = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
