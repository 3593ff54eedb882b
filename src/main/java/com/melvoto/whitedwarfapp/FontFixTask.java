/*
 * Off the main thread, clears a cache folder named after the book and copies the unpacked book
 * into it file by file, XORing the start of each font file with a digest of the book id. After a
 * copy error the partial folder is deleted and the result is false. onPostExecute tells the
 * listener only on a true result, and the caller then reads the finished copy from getWorkDir.
 */
package com.melvoto.whitedwarfapp;

import android.content.Context;
import android.os.AsyncTask;

import com.melvoto.whitedwarfapp.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Copies an unpacked book to a work folder and obfuscates its OEBPS/font files again, as the epub
 * format wants them: the first 1040 bytes XORed with the SHA-1 of the #bookid in content.opf, the
 * rule BookStorage.demangleFonts undid. The listener is called only when the copy is complete.
 */
class FontFixTask extends AsyncTask<Void, Void, Boolean> {
    private final File bookDir;
    private final File workDir;
    private final FontFixListener listener;

    FontFixTask(File bookDir, Context context, FontFixListener listener) {
        this.bookDir = bookDir;
        // The path depends only on the book folder's name, so exporting the same book again reuses
        // and overwrites the same folder.
        this.workDir = new File(context.getCacheDir(), "export/" + bookDir.getName());
        this.listener = listener;
    }

    public String getWorkDir() {
        return workDir.getPath();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Removes whatever an earlier export left, so stale files never mix into the new copy.
        uk.co.torbeto.gwepubviewer.AppUtils.deleteRecursively(workDir);
        try {
            byte[] key = null;
            File opf = new File(bookDir, "OEBPS/content.opf");
            // Without content.opf the key stays null, and copy then writes every file, fonts
            // included, unchanged.
            if (opf.exists()) {
                String bookId = org.jsoup.Jsoup.parse(opf, "UTF-8").select("#bookid").text();
                key = MessageDigest.getInstance("SHA-1").digest(bookId.getBytes());
            }
            copy(bookDir, workDir, key, new File(bookDir, "OEBPS/font"));
        } catch (Exception e) {
            AppUtils.logError("Error copying the book for export.", e);
            uk.co.torbeto.gwepubviewer.AppUtils.deleteRecursively(workDir);
            return false;
        }
        if (isCancelled()) {
            uk.co.torbeto.gwepubviewer.AppUtils.deleteRecursively(workDir);
            return false;
        }
        return true;
    }

    private void copy(File src, File dst, byte[] key, File fontDir) throws IOException {
        if (src.isDirectory()) {
            dst.mkdirs();
            for (File kid : src.listFiles()) {
                // Checking between children lets a cancel stop the walk between files;
                // doInBackground then deletes the partial tree.
                if (isCancelled()) {
                    return;
                }
                copy(kid, new File(dst, kid.getName()), key, fontDir);
            }
            return;
        }
        // Only files whose direct parent is OEBPS/font are treated as fonts; files in its
        // subfolders are copied as they are.
        boolean font = key != null && src.getParentFile().equals(fontDir);
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[2048];
            int done = 0;
            int read;
            while ((read = in.read(buffer)) > 0) {
                // done counts the bytes already handled, so the key position carries on across
                // reads. With a 20-byte SHA-1 key and a first read of 1000 bytes, the next read
                // XORs its first 40 bytes, and its first byte (file byte 1000) uses key[1000 % 20]
                // = key[0].
                for (int i = 0; font && i < read && done + i < 1040; i++) {
                    buffer[i] ^= key[(done + i) % key.length];
                }
                done += read;
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // False here means the copy failed; a cancelled task does not reach onPostExecute.
        if (done) {
            listener.onFontFixComplete();
        }
    }
}
