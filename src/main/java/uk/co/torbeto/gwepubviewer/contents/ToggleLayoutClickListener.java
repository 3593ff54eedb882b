/*
 * Header right-action click handler that switches the contents fragment between its chapter list
 * and thumbnail grid.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.view.View;

class ToggleLayoutClickListener implements View.OnClickListener {
    final ContentsFragment contents;

    ToggleLayoutClickListener(ContentsFragment contents) {
        this.contents = contents;
    }

    @Override
    public void onClick(View v) {
        contents.toggleLayout();
    }
}
