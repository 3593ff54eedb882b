/*
 * Click handler that makes an on-screen back control act like the system Back key on the library
 * screen.
 */
package com.melvoto.whitedwarfapp;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ViewAllLibraryActivity activity;

    BackClickListener(ViewAllLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
