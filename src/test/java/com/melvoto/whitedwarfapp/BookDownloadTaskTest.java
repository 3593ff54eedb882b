/*
 * Runs BookDownloadTask against StubApi. Before each test it fetches the download-only issue list
 * with an empty catalogue. Each test then downloads one issue with a freshly set-up BillingHelper
 * and waits for the completion callback. It checks the reported path and error flag, the stored
 * BookState and isReadable. A free issue ends extracted and opens in WhiteDwarfViewerActivity with
 * its title; a paid one with no purchase fails and leaves the books directory empty.
 */
package com.melvoto.whitedwarfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.api.IssueSource;
import com.melvoto.whitedwarfapp.api.StubApi;
import com.melvoto.whitedwarfapp.billing.BillingHelper;
import com.melvoto.whitedwarfapp.viewer.Book;
import com.melvoto.whitedwarfapp.viewer.WhiteDwarfViewerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import appstore.AppStore;
import uk.co.torbeto.gwepubviewer.BookState;
import uk.co.torbeto.gwepubviewer.BookStorage;
import uk.co.torbeto.gwepubviewer.IdResources;

@RunWith(RobolectricTestRunner.class)
public class BookDownloadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private List<Book> issues;
    /**
     * Set by the task's callback as {path, error as text}; download waits until it is non-null.
     */
    private String[] result;

    @Before
    public void fetchIssues() throws Exception {
        StubApi.start(0);
        AppStore.setCatalogue("[]");
        // Unchecked cast of the fetched list; the tests take index 2 as the free issue1 and index
        // 1 as the paid issue2.
        issues = (List<Book>) StubApi.fetch(IssueSource.DOWNLOAD_ONLY);
    }

    private void download(Book book) throws Exception {
        BillingHelper billing = new BillingHelper(context, "");
        // Setup gets a no-op listener and is not awaited before the task is built.
        billing.startSetup(r -> { });
        // Cleared before each run so that idleUntil waits for this download's callback and not an
        // earlier one.
        result = null;
        new BookDownloadTask(book, new ProgressBar(context), billing,
                (b, path, error) -> result = new String[] {path, String.valueOf(error)}).execute();
        StubApi.idleUntil(() -> result != null);
    }

    @Test
    public void aFreeIssueIsDownloadedPreparedAndOpensInTheReader() throws Exception {
        Book free = issues.get(2);
        download(free);

        // result[1] is String.valueOf(error), so "false" means the callback reported no error.
        assertEquals("false", result[1]);
        assertEquals(BookStorage.getEpubFile("issue1", context).getPath(), result[0]);
        assertEquals(BookState.EXTRACTED, BookStorage.getBookState("issue1", context));
        assertTrue(free.isReadable());

        Intent intent = new Intent(context, WhiteDwarfViewerActivity.class).putExtra("BOOK_ID", "issue1");
        WhiteDwarfViewerActivity reader = Robolectric.buildActivity(WhiteDwarfViewerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(reader.getBook());
        assertEquals("Issue 1", ((TextView) reader.findViewById(IdResources.viewer_title)).getText().toString());
    }

    @Test
    public void aPaidIssueWithoutAPurchaseEndsInErrorLeavingNothing() throws Exception {
        download(issues.get(1));

        // On failure the callback passes "UnknownError" where the path would be, with the error
        // flag "true".
        assertEquals("UnknownError", result[0]);
        assertEquals("true", result[1]);
        assertNotEquals(BookState.EXTRACTED, BookStorage.getBookState("issue2", context));
        String[] left = BookStorage.getBooksDir(context).list();
        // File.list returns null when the directory is absent, so both null and an empty array
        // count as nothing left behind.
        assertTrue(left == null || left.length == 0);
        assertFalse(issues.get(1).isReadable());
    }
}
