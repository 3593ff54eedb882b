/*
 * Maps the overflow popup menu's items to storefront actions. It reaches the activity through the
 * OverflowMenuListener that created it.
 */
package com.melvoto.whitedwarfapp;

import android.view.MenuItem;
import android.widget.PopupMenu;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final OverflowMenuListener owner;

    MenuItemListener(OverflowMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            // Returning true marks the item as handled.
            case R.id.menu_backup_subscriptions:
                owner.activity.showBackupDialog();
                return true;

            case R.id.menu_restore_purchases:
                // Restoring purchases is done by refreshing the library.
                owner.activity.refreshLibrary();
                return true;

            case R.id.menu_upcoming_changes:
                owner.activity.openNotice();
                return true;

            case R.id.menu_legal:
                owner.activity.showLegalDialog();
                return true;

            default:
                // Returning false reports an unknown item as unhandled, so other handlers may
                // still process it.
                return false;
        }
    }
}
