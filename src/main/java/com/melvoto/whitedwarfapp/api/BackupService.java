package com.melvoto.whitedwarfapp.api;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Paths are relative to the endpoint in BackupManager.getService. Calls with a Callback run
 * asynchronously, while fetchPurchases blocks its thread.
 */
interface BackupService {

    /** Upload a list of a user's purchases. */
    @POST("/purchases")
    void uploadPurchaseList(
            @Body BackupManager.ListResponse<BackupManager.PurchaseBackup> backup,
            Callback<BackupManager.BackupResponse> callback);

    /**
     * Uploads a single purchase record.
     */
    @POST("/purchase")
    void uploadPurchase(
            @Body BackupManager.PurchaseBackup purchase,
            Callback<BackupManager.BackupResponse> callback);

    /** Get all purchases for a given user's email */
    @GET("/purchase")
    BackupManager.ListResponse<BackupManager.PurchaseBackup> fetchPurchases(@Query("email") String email);
}
