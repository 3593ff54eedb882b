/*
 * Shows the third notice page with a visible cover image, and starts a download-only issue fetch
 * each time its view is created. IssueListCallback later loads the first issue's cover into
 * coverImage, so that field is package-private for the callback to reach.
 */
package com.melvoto.whitedwarfapp.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.R;
import com.melvoto.whitedwarfapp.api.IssueManager;
import com.melvoto.whitedwarfapp.api.IssueSource;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.List;

import retrofit.Callback;

public class ThirdNoticeFragment extends Fragment{

    ImageView coverImage;
    /**
     * One callback instance is created with the fragment and reused for every fetch this fragment
     * starts.
     */
    private Callback<List<Book>> issueCallback = new IssueListCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notice,
                container, false);

        TextView titleText = (TextView) rootView.findViewById(R.id.title);
        titleText.setText(getString(R.string.notice_3_title));

        TextView textView = (TextView) rootView.findViewById(R.id.section_label);
        textView.setText(Html.fromHtml(getString(R.string.notice_3)));

        // coverImage must be assigned before fetchIssues runs, because the callback reads it to
        // know where to load the cover.
        coverImage = (ImageView) rootView.findViewById(R.id.cover);
        coverImage.setVisibility(View.VISIBLE);

        // The fetch runs asynchronously and may finish after the view is gone. The callback
        // returns early when fragment.isDetached() is true.
        IssueManager.fetchIssues(IssueSource.DOWNLOAD_ONLY, issueCallback);

        return rootView;
    }
}
