/*
 * Passes the fetched issue list to the owning thread's callback; posting it through the handler
 * runs that callback on the handler's thread.
 */
package com.melvoto.whitedwarfapp.api;

import java.util.List;

/**
 * Executes the success callback on the handler's thread.
 */
class IssuesSuccessRunnable implements Runnable {

    final IssuesFetchThread owner;
    final List issues;

    IssuesSuccessRunnable(IssuesFetchThread owner, List issues) {
        this.owner = owner;
        this.issues = issues;
    }

    @Override
    public void run() {
        owner.callback.success(issues, null);
    }
}
