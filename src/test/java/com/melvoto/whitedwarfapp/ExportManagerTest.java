/*
 * Tests ExportManager on a book prepared from a generated EPUB. AsyncTask work is captured in a
 * queue instead of being run. Each test then steps the export with runTasks, idling the main
 * looper after every task so its results post before the next one runs. A full run must write the
 * Downloads EPUB with the font entry in the form TestBooks builds from FONT and UID and the pages
 * unchanged, offer it through a chooser and remove the cache copy. Cancelling at the dialog must
 * write nothing and start nothing, yet still call the finish callback.
 */
package com.melvoto.whitedwarfapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.melvoto.whitedwarfapp.viewer.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import uk.co.torbeto.gwepubviewer.BookStorage;
import uk.co.torbeto.gwepubviewer.TestBooks;

@RunWith(RobolectricTestRunner.class)
public class ExportManagerTest {
    private final List<Runnable> queued = new ArrayList<>();
    private Activity activity;
    private boolean done;

    @Before
    public void setUp() throws Exception {
        // From here on, every AsyncTask submitted is added to queued, so nothing runs until
        // runTasks takes it.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestBooks.writeEpub(activity, "wd1", "Issue 1");
        // The book must be prepared on disk before the export starts; the test fails at once if
        // prepareBook returns false.
        assertTrue(BookStorage.prepareBook(null, "wd1", false, activity));
        // Only _id and name are set; download() expects the name "Issue 1" to give the file name
        // Issue+1.epub.
        Book book = new Gson().fromJson("{\"_id\":\"wd1\",\"name\":\"Issue 1\"}", Book.class);
        // The callback sets done, which both tests require at the end, whether the export
        // completed or was cancelled.
        new ExportManager(activity, book, () -> done = true).startExport();
    }

    private void runTasks(int count) {
        // Stops early once the queue is empty, so a count above the number of queued tasks is
        // harmless; tasks queued by a running task are taken in FIFO order.
        for (int i = 0; i < count && !queued.isEmpty(); i++) {
            queued.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File download() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "white-dwarf/Issue+1.epub");
    }

    @Test
    public void unpackedBookIsExportedWithFontsObfuscatedAgainAndOffered() throws Exception {
        // Three queued tasks carry the export through to the chooser.
        runTasks(3);

        try (ZipFile zip = new ZipFile(download())) {
            assertArrayEquals(TestBooks.obfuscate(TestBooks.FONT, TestBooks.UID),
                    zip.getInputStream(zip.getEntry("OEBPS/font/body.ttf")).readAllBytes());
            for (int i = 1; i <= 3; i++) {
                assertEquals(TestBooks.page(i), new String(zip.getInputStream(zip.getEntry("OEBPS/p" + i + ".xhtml")).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(download()), view.getData());
        assertEquals("application/epub+zip", view.getType());
        assertTrue(done);
        // The working copy under cacheDir/export/wd1 must be gone once the export ends.
        assertFalse(new File(activity.getCacheDir(), "export/wd1").exists());
    }

    @Test
    public void cancelAfterFontFixWritesNothing() {
        // After the first task the export shows a dialog, and its negative button cancels.
        runTasks(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The remaining queued tasks still run, so the asserts below show that the cancel stops
        // them from writing.
        runTasks(3);

        // Neither the book's own EPUB in storage nor the Downloads copy may exist afterwards.
        assertFalse(BookStorage.getEpubFile("wd1", activity).exists());
        assertFalse(download().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(done);
    }
}
