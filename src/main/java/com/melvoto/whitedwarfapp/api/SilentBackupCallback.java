/*
 * Discards the server's reply to a bulk purchase upload; BackupManager.uploadPurchases substitutes
 * it when the caller passes null.
 */
package com.melvoto.whitedwarfapp.api;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SilentBackupCallback implements Callback<BackupManager.BackupResponse> {

    @Override
    public void failure(RetrofitError retrofitError) {
    }

    @Override
    public void success(BackupManager.BackupResponse backup, Response response) {
    }
}
