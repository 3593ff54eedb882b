/*
 * Shows the second notice page. It differs from the first by making the layout's action button
 * visible and attaching a NoticeButtonListener bound to this fragment. When an activity result
 * arrives with request code 2351 and RESULT_OK, the account name in the returned intent is passed
 * to BackupManager.
 */
package com.melvoto.whitedwarfapp.notice;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.R;
import com.melvoto.whitedwarfapp.api.BackupManager;

public class SecondNoticeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notice,
         container, false);

        TextView titleText = (TextView) rootView.findViewById(R.id.title);
        titleText.setText(getString(R.string.notice_2_title));

        TextView textView = (TextView) rootView.findViewById(R.id.section_label);
        textView.setText(Html.fromHtml(getString(R.string.notice_2)));

        Button actionButton = (Button) rootView.findViewById(R.id.action_button);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new NoticeButtonListener(this));

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps the base Fragment handling. Only request code 2351 with
        // RESULT_OK is acted on; any other code or a cancelled result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen account is saved only if no email is saved yet, as the library does.
        if (requestCode == 2351 && resultCode == Activity.RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // A null or empty account name is skipped, so nothing is saved when the intent carries
            // no KEY_ACCOUNT_NAME extra.
            if (!TextUtils.isEmpty(accountName)) {
                BackupManager.saveEmailIfAbsent(accountName);
            }
        }
    }
}
