package uk.co.torbeto.gwepubviewer;

import android.view.View;
import android.view.animation.Animation;

class AnimationVisibilityListener implements Animation.AnimationListener {
    final ViewerActivity activity;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    AnimationVisibilityListener(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    /**
     * The bar stays visible while animating. At the end topBarShown decides, so set it before the
     * animation starts.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.topBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.topBar.setVisibility(this.activity.topBarShown ? View.VISIBLE : View.GONE);
    }
}
