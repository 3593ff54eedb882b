package com.melvoto.whitedwarfapp;

import android.net.Uri;

/**
 * Receives the exported file's Uri. null or Uri.EMPTY means failure.
 */
public interface ExportResultListener {
    void onExportResult(Uri file);
}
