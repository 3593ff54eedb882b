/*
 * Retrofit callback for the issue list. On success it binds the first book to the storefront as
 * the latest issue; on failure it shows a snackbar and logs the error.
 */
package com.melvoto.whitedwarfapp;

import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class IssueListCallback implements Callback<List<Book>> {

    final StorefrontActivity activity;

    IssueListCallback(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(List<Book> books, Response response) {
        openFirstIssue(books, response);
    }

    public void openFirstIssue(List<Book> books, Response response) {

        // Element 0 is taken as the latest issue, so this depends on the order in which the list
        // arrives.
        if (books.size() > 0) {
            // The current download task is passed along with the book.
            activity.bindLatestIssue(books.get(0), activity.downloadTask);
        } else {
            // An empty list is only logged and leaves the view unchanged.
            AppUtils.logDebug("Nothing in the cache to load...");
        }
    }

    @Override
    public void failure(RetrofitError error) {
        activity.showSnackbar("Error getting list of issues");
        AppUtils.logError("Error getting issues", error);
    }

}
