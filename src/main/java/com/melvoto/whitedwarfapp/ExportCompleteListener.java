/*
 * Called when ExportManager's export finishes, fails or is cancelled.
 */
package com.melvoto.whitedwarfapp;

public interface ExportCompleteListener {
    void onExportDone();
}
