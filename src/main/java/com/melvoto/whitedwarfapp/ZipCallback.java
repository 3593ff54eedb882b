/*
 * Callback run on the UI thread after a ZipTask ends, whether or not zipping succeeded.
 */
package com.melvoto.whitedwarfapp;

public interface ZipCallback {
    void onComplete();
}
