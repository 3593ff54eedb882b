/*
 * Writes debug log lines under the fixed tag GWEpubViewer, and deletes a file or a whole directory
 * tree.
 */
package uk.co.torbeto.gwepubviewer;

import android.util.Log;

import java.io.File;

public class AppUtils {
    public static void logDebug(String str) {
        Log.d("GWEpubViewer", str);
    }

    public static void logDebugWithError(String str, Throwable throwable) {
        Log.d("GWEpubViewer", str, throwable);
    }

    /**
     * Children are deleted before their directory, since a non-empty directory cannot be deleted;
     * a null listFiles result counts as no children.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                files = new File[0];
            }
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        file.delete();
    }
}
