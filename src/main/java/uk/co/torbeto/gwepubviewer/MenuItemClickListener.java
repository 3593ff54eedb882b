package uk.co.torbeto.gwepubviewer;

import android.support.v7.widget.dv;
import android.view.MenuItem;

class MenuItemClickListener implements dv {
    final ViewerActivity activity;

    MenuItemClickListener(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    /**
     * Forwards every item to handleMenuItem and returns true whatever the item is.
     */
    @Override
    public boolean a(MenuItem menuItem) {
        this.activity.handleMenuItem(menuItem);
        return true;
    }
}
