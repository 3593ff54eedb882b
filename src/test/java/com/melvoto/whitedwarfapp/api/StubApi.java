package com.melvoto.whitedwarfapp.api;

import static org.junit.Assert.assertTrue;

import com.melvoto.whitedwarfapp.viewer.Book;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.StubServer;

/** Starts the stub server in-process, points the app at it, and waits for answers on the main looper. */
public final class StubApi {
    private StubApi() {
    }

    public static int start(int port) throws Exception {
        port = StubServer.start(port, new File("stubs/data"));
        System.setProperty("magazine.issues.endpoint", "http://127.0.0.1:" + port);
        System.setProperty("magazine.backup.endpoint", "http://127.0.0.1:" + port);
        return port;
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The list fetchIssues delivers, or the RetrofitError it fails with. */
    public static Object fetch(IssueSource source) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        IssueManager.fetchIssues(source, new Callback<List<Book>>() {
            @Override
            public void success(List<Book> books, Response response) {
                result.set(books);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        });
        idleUntil(() -> result.get() != null);
        return result.get();
    }
}
