/*
 * Skip button handler: records in the private notice preferences that the notices were skipped,
 * then opens the storefront.
 */
package com.melvoto.whitedwarfapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class NoticeSkipListener implements View.OnClickListener {

    final NoticeActivity activity;

    NoticeSkipListener(NoticeActivity noticeActivity) {
        activity = noticeActivity;
    }

    @Override
    public void onClick(View v) {
        // store skip value
        SharedPreferences prefs = activity.getSharedPreferences("notice",
                                                                       Context.MODE_PRIVATE);
        // apply writes in the background, so the storefront opens without waiting on disk.
        prefs.edit().putBoolean("skip", true).apply();
        // open storefront
        activity.openStorefront();
    }
}
