/*
 * Button handler for a dialog. It opens the system account chooser, limited to Google accounts,
 * and sends the chosen account back to the storefront activity.
 */
package com.melvoto.whitedwarfapp;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;

class AccountPickerListener implements DialogInterface.OnClickListener {

    final StorefrontActivity activity;

    AccountPickerListener(StorefrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chooser always appears (alwaysPromptForAccount is true) with the given prompt. Its
        // result comes back to the activity's onActivityResult with request code 5023.
        Intent pickAccount = AccountManager.newChooseAccountIntent(
                null, null,
                new String[]{"com.google"},
                true, "Choose the account to backup to:",
                null, null, null);
        activity.startActivityForResult(pickAccount, 5023);
    }
}
