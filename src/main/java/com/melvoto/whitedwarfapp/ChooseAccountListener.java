/*
 * Dialog button handler that opens the platform account chooser so the user can pick an account
 * for backups. The chosen account comes back to LibraryFragment.onActivityResult.
 */
package com.melvoto.whitedwarfapp;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;

class ChooseAccountListener implements DialogInterface.OnClickListener {

    final LibraryFragment fragment;

    ChooseAccountListener(LibraryFragment libraryFragment) {
        fragment = libraryFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Allow the user to choose an account
        Intent intent = AccountManager.newChooseAccountIntent(null, null,
                new String[] { "com.google" }, true,
                "Choose the account to backup to:", null,
                null, null);
        // The request code has to match the 2351 check in LibraryFragment.onActivityResult, which
        // saves the chosen name and resumes any deferred store fetch.
        fragment.startActivityForResult(intent, 2351);
    }
}
