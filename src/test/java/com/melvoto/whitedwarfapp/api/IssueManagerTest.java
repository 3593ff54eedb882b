/*
 * Exercises IssueManager.fetchIssues against the in-process stub server for the DOWNLOAD_ONLY and
 * CACHED_ONLY sources, and cache expiry through ApiHelper. Each test starts the server on a free
 * port first. The port is kept so that a test can stop the server and restart it on the same
 * address, and so that the expected image URLs can be built. StubApi.fetch wraps the callback and
 * returns either the book list or the RetrofitError.
 */
package com.melvoto.whitedwarfapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.melvoto.whitedwarfapp.App;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IssueManagerTest {
    private int port;

    @Before
    public void startServer() throws Exception {
        port = StubApi.start(0);
    }

    @Test
    public void downloadDeliversTheServedListOnTheMainThreadAndCachesIt() throws Exception {
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        IssueManager.fetchIssues(IssueSource.DOWNLOAD_ONLY, new Callback<List<Book>>() {
            @Override
            public void success(List<Book> books, Response response) {
                // Thread and size are folded into one flag and asserted after idleUntil. A failure
                // stores false, so the wait still ends.
                onMain.set(Looper.myLooper() == Looper.getMainLooper() && books.size() == 3);
            }

            @Override
            public void failure(RetrofitError error) {
                onMain.set(false);
            }
        });
        StubApi.idleUntil(() -> onMain.get() != null);
        assertTrue(onMain.get());

        // The download just made filled the cache, so a cache-only fetch returns the same three
        // books.
        List<Book> cached = (List<Book>) StubApi.fetch(IssueSource.CACHED_ONLY);
        assertEquals(3, cached.size());
        Book free = cached.get(2);
        assertEquals("issue1", free.getId());
        assertEquals(null, free.getProductIdentifier());
        assertEquals("com.melvoto.whitedwarf.issue_2", cached.get(1).getProductIdentifier());
        // Image URLs are resolved against the endpoint that StubApi.start set, so they carry the
        // port.
        assertEquals("http://127.0.0.1:" + port + "/files/cover1.png", free.getCoverImage(true));
        assertEquals("http://127.0.0.1:" + port + "/files/header.png", free.getHeaderImageUrl());
    }

    @Test
    public void withTheServerDownTheCacheOrElseTheFailureIsDelivered() throws Exception {
        StubServer.stop();
        try {
            // With the server down and nothing fetched yet in this test, the failure itself is
            // delivered.
            assertTrue(StubApi.fetch(IssueSource.DOWNLOAD_ONLY) instanceof RetrofitError);
            StubApi.start(port);
            // One download with the server up fills the cache. Once the server is stopped again,
            // DOWNLOAD_ONLY falls back to those three books.
            StubApi.fetch(IssueSource.DOWNLOAD_ONLY);
            StubServer.stop();
            assertEquals(3, ((List<?>) StubApi.fetch(IssueSource.DOWNLOAD_ONLY)).size());
        } finally {
            // Restarts the server even when an assertion above fails.
            StubApi.start(port);
        }
    }

    @Test
    public void anExpiredCacheIsDroppedButAPermanentOneIsKept() throws Exception {
        List<Book> books = (List<Book>) StubApi.fetch(IssueSource.DOWNLOAD_ONLY);
        // The entry named short gets 1 as its last argument, and the test then sleeps 10 ms, long
        // enough for it to have expired.
        ApiHelper.writeCache("short", books, 1);
        Thread.sleep(10);
        // The cache written by the download is still served.
        assertEquals(3, ((List<?>) StubApi.fetch(IssueSource.CACHED_ONLY)).size());
        assertEquals(null, ApiHelper.readCache("short"));
        // Reading the expired entry also deleted its file.
        assertFalse(new File(App.getAppContext().getFilesDir(), "short").exists());
    }
}
