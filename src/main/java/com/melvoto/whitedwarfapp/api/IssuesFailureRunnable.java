package com.melvoto.whitedwarfapp.api;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Delivers cached issues, or the failure if there are none, on the handler's thread.
 */
class IssuesFailureRunnable implements Runnable {

    final IssuesFetchThread owner;
    final List issues;
    final Exception error;

    IssuesFailureRunnable(IssuesFetchThread owner, List issues, Exception error) {
        this.owner = owner;
        this.issues = issues;
        this.error = error;
    }

    @Override
    public void run() {
        // A cached list is reported as success, so callers can't tell stale data from fresh.
        // Otherwise the exception is wrapped with an empty string as the URL.
        if (issues != null) {
            owner.callback.success(issues, null);
        } else {
            RetrofitError ex = RetrofitError.unexpectedError("", error);
            owner.callback.failure(ex);
        }
    }
}
