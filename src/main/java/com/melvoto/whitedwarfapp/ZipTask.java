/*
 * Zips a directory into a file on a background thread and deletes the source directory once
 * zipping finishes. It then notifies a ZipCallback on the UI thread. The directory walk uses a
 * stack, and entry names are relative to the source root.
 */
package com.melvoto.whitedwarfapp;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Deque;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Asynchronously zips
 */
class ZipTask extends AsyncTask<File, Void, Void> {

    private ZipCallback listener;

    public ZipTask(ZipCallback listener) {
        this.listener = listener;
    }

    /**
     * Expects at least two files: dirs[0] is the source directory and dirs[1] is the target zip
     * file. Fewer than two throws ArrayIndexOutOfBoundsException.
     */
    protected Void doInBackground(File... dirs) {

        try {
            zipFolder(dirs[0], dirs[1]);
            // The source is deleted with its contents only after zipping finishes; an IOException
            // skips the delete.
            uk.co.torbeto.gwepubviewer.AppUtils.deleteRecursively(dirs[0]);
        } catch (IOException e) {
            // An IOException is only printed. onComplete still runs, so the callback cannot tell
            // success from failure.
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // listener must be non-null, or this throws on the UI thread.
        listener.onComplete();
    }

    /**
     * Zip a folder
     */
    public void zipFolder(File srcFolder, File destZipFile) throws IOException {
        // The root URI makes entry names relative. With root /data/x/ and file /data/x/a/b.txt,
        // the entry name is a/b.txt.
        URI base = srcFolder.toURI();
        // The LinkedList is used as a stack through push and pop, so subdirectories are walked
        // depth-first.
        Deque<File> queue = new LinkedList<File>();
        queue.push(srcFolder);
        OutputStream out = new FileOutputStream(destZipFile);

        try {
            ZipOutputStream zip = new ZipOutputStream(out);
            // from here on closing the zip stream also closes the file
            out = zip;
            while (!queue.isEmpty()) {
                // srcFolder is reused to hold the directory popped off the stack, while base still
                // points at the original root.
                srcFolder = queue.pop();
                for (File kid : srcFolder.listFiles()) {
                    String name = base.relativize(kid.toURI()).getPath();
                    if (kid.isDirectory()) {
                        queue.push(kid);
                        // A zip entry is treated as a directory only when its name ends in a
                        // slash. toURI already adds one for an existing directory, so the check
                        // usually keeps the name unchanged.
                        name = name.endsWith("/") ? name : name + "/";
                        zip.putNextEntry(new ZipEntry(name));
                    } else {
                        ZipEntry entry = new ZipEntry(name);
                        zip.putNextEntry(entry);
                        // out now refers to the zip stream, so the file's bytes are written into
                        // the entry that was just opened.
                        copyFile(kid, out);
                        zip.closeEntry();
                    }
                }
            }
        } finally {
            // Closing out finishes and closes the archive. If creating the ZipOutputStream failed,
            // this closes only the file stream.
            out.close();
        }
    }

    private void copyStream(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Only readCount bytes are written, so a
        // short read never writes stale buffer data.
        byte[] buffer = new byte[1024];
        while (true) {
            int readCount = in.read(buffer);
            if (readCount < 0) {
                break;
            }
            out.write(buffer, 0, readCount);
        }
    }

    private void copyFile(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            copyStream(in, out);
        } finally {
            // The input is closed even if copying fails. The output stays open so later entries
            // can still be written.
            in.close();
        }
    }

}
