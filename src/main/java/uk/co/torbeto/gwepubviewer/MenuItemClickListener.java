/*
 * Forwards each popup menu item click to ViewerActivity.handleMenuItem.
 */
package uk.co.torbeto.gwepubviewer;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ViewerActivity activity;

    MenuItemClickListener(ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.handleMenuItem(menuItem);
        // Reports every item as handled, whatever handleMenuItem did.
        return true;
    }
}
