/*
 * Click handler that opens the full library screen from the storefront. The intent carries no
 * extras.
 */
package com.melvoto.whitedwarfapp;

import android.content.Intent;
import android.view.View;

class OpenLibraryListener implements View.OnClickListener {

    final StorefrontActivity activity;

    OpenLibraryListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ViewAllLibraryActivity.class);
        activity.startActivity(intent);
    }

}
