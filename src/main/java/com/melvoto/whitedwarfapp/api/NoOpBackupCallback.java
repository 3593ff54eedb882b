/*
 * Ignores both outcomes of a single purchase upload; BackupManager.uploadPurchase uses it when the
 * caller passes no callback.
 */
package com.melvoto.whitedwarfapp.api;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class NoOpBackupCallback implements Callback<BackupManager.BackupResponse> {

    @Override
    public void failure(RetrofitError retrofitError) {
    }

    @Override
    public void success(BackupManager.BackupResponse backup, Response response) {
    }

}
