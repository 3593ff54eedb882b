package com.melvoto.whitedwarfapp.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.melvoto.whitedwarfapp.App;
import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.util.ProguardKeep;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class IssueManager {

    private static final File cacheDir;
    private static IssueService service;


    static {
        // Read once at class load, so App's context must already exist when IssueManager is first
        // used.
        cacheDir = App.getAppContext().getFilesDir();
    }

    //region Data Objects

    @ProguardKeep
    /** Wrapper class around parameters to {@link IssueManager#validatePurchase(String, IssueManager.PurchaseReceipt)} */
    public static class PurchaseReceipt {
        private String purchaseToken;
        private String productId;

        /**
         * Empty constructor for Gson.
         */
        public PurchaseReceipt() {
        }

        public PurchaseReceipt(Purchase purchase) {
            this.purchaseToken = purchase.getToken();
            this.productId = purchase.getProductId();
        }
    }

    @ProguardKeep
    /** Server's result for {@link IssueManager#validatePurchase(String, IssueManager.PurchaseReceipt)} */
    public static class PurchaseValidationResponse {
        private String status;
        private String url;

        private PurchaseValidationResponse() {
        }

        public String getUrl() {
            return url;
        }
    }

    //endregion

    //region Fetching Issues

    public static void fetchIssues(IssueSource source, Callback<List<Book>> callback) {

        // Answers at once on the calling thread. With no cache, or an expired one, the list is
        // empty. The Response argument is null.
        if (source == IssueSource.CACHED_ONLY) {
            List<Book> cachedIssueList = ApiHelper.readCache(ApiHelper.CACHED_ISSUE_LIST_FILE);

            if (cachedIssueList == null)
                cachedIssueList = new ArrayList<>();

            callback.success(cachedIssueList, null);
        } else {
            // The Handler binds to the calling thread's Looper, so the caller needs one, such as
            // the main thread. Results are delivered back on that thread.
            Handler callbackHandler = new Handler();
            Thread fetchThread = new IssuesFetchThread("IssuesGetter", callbackHandler, callback);
            fetchThread.start();
        }
    }

    public static IssueService getService() {
        if (service == null) {
            service = ApiHelper.createRestAdapter()
                    .create(IssueService.class);
        }

        return service;
    }

    //endregion

    //region Validating Purchases

    /**
     * Validates the given Purchase and gets a download URL for the zip file. THIS CALL BLOCKS. DO NOT CALL
     * THIS METHOD FROM A UI THREAD.
     *
     * @param issueId the digital ID of the issue to download
     * @param token   the purchase token and product ID to validate
     * @return the server's response holding the download URL, or {@code null} on error
     */
    public static PurchaseValidationResponse validatePurchase(String issueId, PurchaseReceipt token) {
        // The device kind becomes a path segment of the download request.
        boolean isPhone = App.isPhone();
        String device = isPhone ? "phone" : "tablet";
        PurchaseValidationResponse response = null;

        // Only RetrofitError is caught. A null return tells the caller the validation failed.
        try {
            response = getService().validatePurchase(issueId, device, token);
        } catch (RetrofitError e) {
            AppUtils.logError("Error obtaining IssueResponse from server.", e);
        }
        return response;
    }

    //endregion

    //region Header Image caching

    public static void cacheHeaderImage(Bitmap bitmap) {
        // Each call overwrites the same fixed file in the files dir.
        File savedImage = new File(cacheDir, "header_cached_image.png");

        try {
            FileOutputStream out = new FileOutputStream(savedImage);

            try {
                //png ignores quality
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            AppUtils.logError("Error saving the header image.", e);
        }
    }

    public static Bitmap loadCachedHeaderImage() {
        Bitmap bitmap = null;
        File savedImage = new File(cacheDir, "header_cached_image.png");

        // Returns null when no image was cached or the file can't be decoded.
        if (savedImage.exists()) {
            bitmap = BitmapFactory.decodeFile(savedImage.getAbsolutePath());
        } else {
            AppUtils.logDebug("Failed to find a header image!");
        }

        return bitmap;
    }

    //endregion
}
