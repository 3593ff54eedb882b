/*
 * Handles the cached issue list fetched in LibraryFragment.onResume. It installs a fresh
 * IssueAdapter on the recycler, then chains a DOWNLOAD_ONLY fetch whose result goes to the
 * fragment's storeCallback. A failure only shows a snackbar and logs the error.
 */
package com.melvoto.whitedwarfapp;

import android.support.design.widget.Snackbar;

import com.melvoto.whitedwarfapp.api.IssueManager;
import com.melvoto.whitedwarfapp.api.IssueSource;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class IssuesCallback implements Callback<List<Book>> {

    final LibraryFragment fragment;

    IssuesCallback(LibraryFragment libraryFragment) {
        fragment = libraryFragment;
    }

    @Override
    public void success(List<Book> books, Response response) {
        handleIssues(books, response);
    }

    public void handleIssues(List<Book> issues, Response response) {
        if (!fragment.isDetached()) {
            // Unless SHOW_ALL_KEY is set, the first issue is dropped; for example, five cached
            // books show as four. An empty list is left as it is.
            if (issues.size() > 0 && !fragment.getArguments().getBoolean("SHOW_ALL_KEY")) {
                issues.remove(0);
            }
            // A new adapter is created on every success, replacing the previous one, and the store
            // fetch that follows works on this adapter.
            fragment.adapter = new IssueAdapter(fragment, issues);
            fragment.recycler.setAdapter(fragment.adapter);

            // now list the store
            IssueManager.fetchIssues(IssueSource.DOWNLOAD_ONLY, fragment.storeCallback);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (!fragment.isDetached()) {
            if (fragment.recycler != null) {
                Snackbar.make(fragment.recycler, "Error getting list of issues", Snackbar.LENGTH_LONG).show();
            }
            AppUtils.logError("Error getting issues", error);
        }
    }
}
