/*
 * Keeps the application context in a static field once the Application starts, and hands it to the
 * bookmark and page-number stores so that later code can use them without a Context of its own.
 */
package com.melvoto.whitedwarfapp;

import android.app.Application;
import android.content.Context;

import uk.co.torbeto.gwepubviewer.BookmarkStore;
import uk.co.torbeto.gwepubviewer.PageNumberStore;

/**
 * Keeps the application context and opens the reader's stores before any screen uses them.
 */
public class App extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        BookmarkStore.init(appContext);
        PageNumberStore.init(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isPhone() {
        // Reads a boolean resource, so the answer follows the device's resource qualifiers.
        // Calling it before onCreate has run finds appContext still null.
        return appContext.getResources().getBoolean(R.bool.is_phone);
    }
}
