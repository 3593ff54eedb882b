/*
 * Builds and shows the overflow popup menu, anchored to the clicked view. Item clicks go to a
 * MenuItemListener, which reaches the activity through this object.
 */
package com.melvoto.whitedwarfapp;

import android.view.View;
import android.widget.PopupMenu;

class OverflowMenuListener implements View.OnClickListener {

    final StorefrontActivity activity;

    OverflowMenuListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new menu is built and inflated on every click.
        PopupMenu popupMenu = new PopupMenu(activity, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemListener(this));
        popupMenu.show();
    }

}
