package com.melvoto.whitedwarfapp.api;

import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Paths are relative to ApiHelper's endpoint. Both calls are synchronous and must run off the main
 * thread.
 */
interface IssueService {

    /** Fetch the list of current issues as JSON. */
    @GET("/app/issues")
    List<Book> fetchIssues();

    /**
     * Used to validating a purchase and obtaining a download URL for
     * an issue's zip file.
     */
    @POST("/app/issues/{id}/download/{device}")
    IssueManager.PurchaseValidationResponse validatePurchase(
            @Path("id") String issueId,
            @Path("device") String device,
            @Body IssueManager.PurchaseReceipt token);
}
