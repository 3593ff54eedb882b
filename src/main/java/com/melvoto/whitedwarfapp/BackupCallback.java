/*
 * Retrofit callback for a backup request. It closes the progress dialog it was given and tells the
 * storefront activity whether the backup worked.
 */
package com.melvoto.whitedwarfapp;

import android.app.ProgressDialog;

import com.melvoto.whitedwarfapp.api.BackupManager.BackupResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class BackupCallback implements Callback<BackupResponse> {

    final StorefrontActivity activity;
    final ProgressDialog dialog;

    BackupCallback(StorefrontActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void success(BackupResponse backupResponse, Response response) {
        onBackupResponse(backupResponse, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // A transport or conversion failure ends the same way as an error reported by the server:
        // the dialog closes and the backup error is shown.
        dialog.dismiss();
        activity.showBackupError();
    }

    public void onBackupResponse(BackupResponse r, Response response) {
        dialog.dismiss();
        // A response that arrives but is flagged as an error still counts as a failure.
        if (!r.isError()) {
            activity.showBackupSuccess(r);
        } else {
            activity.showBackupError();
        }
    }

}
