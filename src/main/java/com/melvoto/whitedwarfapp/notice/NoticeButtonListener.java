package com.melvoto.whitedwarfapp.notice;

import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;

/**
 * The Subscriptions page's button: lets the reader choose the account that backs up their
 * subscription purchases.
 */
class NoticeButtonListener implements View.OnClickListener {
    final SecondNoticeFragment fragment;

    NoticeButtonListener(SecondNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = AccountManager.newChooseAccountIntent(null, null,
                new String[] { "com.google" }, true,
                "Choose the account to backup to:", null,
                null, null);
        // SecondNoticeFragment saves the chosen account for request code 2351.
        fragment.startActivityForResult(intent, 2351);
    }
}
