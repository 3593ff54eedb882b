/*
 * Long-press handler. It starts exporting the latest issue when that issue is readable and no
 * export is already pending.
 */
package com.melvoto.whitedwarfapp;

import android.view.View;

class DownloadLongClickListener implements View.OnLongClickListener {

    final StorefrontActivity activity;

    DownloadLongClickListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {

        // If in readable state
        if (activity.latestBook != null && activity.latestBook.isReadable() && activity.pendingTask == null) {
            activity.pendingTask = new ExportManager(activity, activity.latestBook, activity);
            activity.pendingTask.startExport();
        }

        // Returning false leaves the event unconsumed, so a normal click may still fire after the
        // long press.
        return false;
    }
}
