package uk.co.torbeto.gwepubviewer;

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
     * 0 is View.VISIBLE and 8 is View.GONE. The bar stays visible while animating. At the end
     * topBarShown decides, so set it before the animation starts.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.topBar.setVisibility(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.topBar.setVisibility(this.activity.topBarShown ? 0 : 8);
    }
}
