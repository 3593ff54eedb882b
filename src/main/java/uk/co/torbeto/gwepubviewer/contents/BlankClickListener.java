package uk.co.torbeto.gwepubviewer.contents;

import android.view.View;

/**
 * Consumes taps that reach the fragment's root view.
 */
class BlankClickListener implements View.OnClickListener {
    final BaseContentsFragment fragment;

    BlankClickListener(BaseContentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //This is just to stop click bleed-through.
    }
}
