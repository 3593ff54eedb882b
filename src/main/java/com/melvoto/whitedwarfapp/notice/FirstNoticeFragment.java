/*
 * Builds the first notice page. It inflates the shared notice layout and fills the title and body
 * from the first notice's string resources, with the body rendered as HTML.
 */
package com.melvoto.whitedwarfapp.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.R;

public class FirstNoticeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notice,
                container, false);

        TextView titleText = (TextView) rootView.findViewById(R.id.title);
        titleText.setText(getString(R.string.notice_1_title));

        TextView textView = (TextView) rootView.findViewById(R.id.section_label);
        // Html.fromHtml turns markup in the resource into styled text, so tags in notice_1 show as
        // formatting rather than as literal text.
        textView.setText(Html.fromHtml(getString(R.string.notice_1)));

        return rootView;
    }
}
