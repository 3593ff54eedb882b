/*
 * Fetches the issue list off the calling thread, restores purchase backups, caches the list as
 * permanent, then posts success to the handler. An exception from any of these falls back to the
 * cached list and posts IssuesFailureRunnable. That runnable reports success when a cache exists
 * and failure otherwise, so the callback always runs on the handler's thread.
 */
package com.melvoto.whitedwarfapp.api;

import android.os.Handler;

import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.List;

import retrofit.Callback;

/**
 * Worker thread that fetches issues asynchronously. Results are delivered via
 * the given handler.
 */
final class IssuesFetchThread extends Thread {
    final Handler handler;
    final Callback callback;

    IssuesFetchThread(String threadName, Handler handler, Callback callback) {
        super(threadName);
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            List<Book> results = IssueManager.getService().fetchIssues();

            BackupManager.restoreBackups();
            ApiHelper.writeCache(ApiHelper.CACHED_ISSUE_LIST_FILE, results, CachedResponse.PERMANENT);
            handler.post(new IssuesSuccessRunnable(this, results));
        } catch (Exception e) {
            List<Book> results = ApiHelper.readCache(ApiHelper.CACHED_ISSUE_LIST_FILE);
            handler.post(new IssuesFailureRunnable(this, results, e));
        }
    }
}
