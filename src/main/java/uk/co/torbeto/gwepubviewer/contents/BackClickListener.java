/*
 * Back-button click handler: a click runs the back handling of the activity that hosts the given
 * fragment.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseContentsFragment fragment;

    BackClickListener(BaseContentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();

    }
}
