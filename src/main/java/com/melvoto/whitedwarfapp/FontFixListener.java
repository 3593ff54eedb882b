package com.melvoto.whitedwarfapp;

/**
 * Told on the UI thread when a FontFixTask has written its work copy.
 */
public interface FontFixListener {
    void onFontFixComplete();
}
