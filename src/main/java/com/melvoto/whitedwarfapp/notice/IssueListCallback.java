/*
 * Handles the Retrofit result of the issue fetch that ThirdNoticeFragment starts, and loads the
 * first issue's cover into that fragment's coverImage. The phone or tablet cover is chosen by the
 * is_phone boolean resource. An empty list or a failed request shows a Snackbar on the fragment's
 * view when one exists, and a failure is also logged.
 */
package com.melvoto.whitedwarfapp.notice;

import android.support.design.widget.Snackbar;

import com.melvoto.whitedwarfapp.R;
import com.melvoto.whitedwarfapp.ImageDownloader;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class IssueListCallback implements Callback<List<Book>> {
    final ThirdNoticeFragment fragment;

    IssueListCallback(ThirdNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(List<Book> bookList, Response response) {
        handleIssueList(bookList, response);
    }

    public void handleIssueList(List<Book> bookList, Response response) {
        // All work is skipped once the fragment is detached, because it no longer has a screen to
        // update.
        if (fragment.isDetached()) {
            return;
        }

        // An empty list is treated as an error. Otherwise only element 0 is used, and any further
        // issues are ignored.
        if (bookList.size() == 0) {
            if (fragment.getView() != null) {
                Snackbar.make(fragment.getView(), "Error setting up store", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            final Book issue = bookList.get(0);
            final String imageUrl = issue.getCoverImage(fragment.getResources().getBoolean(R.bool.is_phone));
            ImageDownloader.load(fragment.coverImage, imageUrl, null);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (fragment.isDetached()) {
            return;
        }

        if (fragment.getView() != null) {
            Snackbar.make(fragment.getView(), "Error getting list of issues", Snackbar.LENGTH_LONG).show();
        }
        AppUtils.logError("Error getting issues", retrofitError);
    }
}
