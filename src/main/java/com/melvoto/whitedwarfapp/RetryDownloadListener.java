/*
 * Dialog handler for the Download Anyway choice: it starts the row's download over the mobile
 * connection, whichever button index is passed.
 */
package com.melvoto.whitedwarfapp;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener {
    final IssueViewHolder row;

    RetryDownloadListener(IssueViewHolder issueViewHolder) {
        row = issueViewHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        row.startDownload();
    }
}
