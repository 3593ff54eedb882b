/*
 * Forwards a dialog button click to ExportManager.cancelExport, which stops whichever export task
 * is pending.
 */
package com.melvoto.whitedwarfapp;

import android.content.DialogInterface;

class ExportCancelListener implements DialogInterface.OnClickListener {
    final ExportManager exporter;
    ExportCancelListener(ExportManager exporter){
        this.exporter = exporter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        exporter.cancelExport();
    }
}
