/*
 * Receives a finished book download: its local path, or an error string with errorFlag set.
 */
package com.melvoto.whitedwarfapp;

import com.melvoto.whitedwarfapp.viewer.Book;

public interface DownloadCallback {
    void onDownloadComplete(Book book, String localPath, boolean errorFlag);
}
