package com.melvoto.whitedwarfapp.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvoto.whitedwarfapp.App;
import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.util.ProguardKeep;
import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Backs up purchase records to the server under a saved email address and mirrors them in a local
 * JSON file.
 */
public class BackupManager {

    //region Backup file

    private final static String BACKUP_XML = "purchase_records.xml";
    /**
     * BACKUP_XML names the SharedPreferences file that holds the email; BACKUP_JSON is the
     * purchase list file in the app's files dir.
     */
    private final static String BACKUP_JSON = "purchase_records.json";

    //end region

    private static BackupService service;

    //region Backup Objects

    @ProguardKeep
    /** Response to a backup request from the server */
    public static class BackupResponse {
        /**
         * Filled in by Gson from the server reply; only the error flag is read here.
         */
        private List<BackupManager.PurchaseBackup> verified;
        private List<BackupManager.PurchaseBackup> unverified;
        private boolean error;
        private String errorMessage;

        public boolean isError() {
            return error;
        }

    }

    @ProguardKeep
    /** The payload for backing up a set of Purchases to the server. */
    public static class ListResponse<T> {
        private List<T> items;

        /**
         * Used by Gson when it builds a fetch response.
         */
        private ListResponse() {}

        public ListResponse(List<T> items) {
            this.items = items;
        }

        public List<T> getItems() {
            return items;
        }
    }

    @ProguardKeep
    /** User's purchase info for backing up to the server */
    public static class PurchaseBackup {
        private final String token;
        private final String productId;
        String email;
        private long startTime;
        private long endTime;
        private String reason;

        /**
         * The email is read from preferences here, so it is null if none has been saved yet. Times
         * and reason stay unset until a record is read back through Gson.
         */
        public PurchaseBackup(Purchase p) {
            this.token = p.getToken();
            this.productId = p.getProductId();
            this.email = getSavedEmail();
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getProductId() {
            return productId;
        }

        public String getToken() {
            return token;
        }
    }

    //endregion

    /* Static interface to the BackupManager. */

    /**
     * Upload info about a purchase.
     *
     * @param purchase the token and product ID of the purchase
     * @param callback {@code null} backup will happen in the background. Non-null to get a call back.
     */
    public static void uploadPurchase(PurchaseBackup purchase, Callback<BackupResponse> callback) {
        BackupService service = getService();

        // A null callback is swapped for one that ignores both outcomes, so the upload still goes
        // out in the background.
        if (callback == null) {
            callback = new NoOpBackupCallback();
        }

        service.uploadPurchase(purchase, callback);
    }


    /**
     * Upload all purchases stored locally.
     *
     * @param callback {@code null} backup will happen in the background. Non-null to get a call back.
     */
    public static void uploadLocalPurchases(Callback<BackupResponse> callback) {
        // A missing or unreadable local file gives an empty list, which is still uploaded.
        List<BackupManager.PurchaseBackup> records = loadLocalPurchases();
        uploadPurchases(records, callback);
    }

    /**
     * Upload a bunch purchase backups and be notified when the server responds.
     */
    public static void uploadPurchases(List<BackupManager.PurchaseBackup> records, Callback<BackupResponse> callback) {
        BackupService service = getService();

        if (callback == null)
            callback = new SilentBackupCallback();

        service.uploadPurchaseList(new ListResponse<>(records), callback);
    }

    /**
     * Read the saved email, get all its backups from the server
     * and save them locally.
     */
    public static void restoreBackups() {

        // Best effort: fetchPurchases blocks the calling thread, and any network or parse error is
        // logged while the local file stays as it was.
        try {
            String email = getSavedEmail();

            // Without a saved email there is nothing to look up, so the local file is not touched.
            if (!TextUtils.isEmpty(email)) {
                BackupService service = getService();
                ListResponse<PurchaseBackup> backups = service.fetchPurchases(email);
                List<PurchaseBackup> items = backups.getItems();

                // Save the purchase records
                saveLocalPurchases(items);
            }
        } catch (Exception e) {
            AppUtils.logError("Error getting backups from server", e);
        }
    }

    /**
     * A missing, empty or unreadable file gives an empty list. Errors are logged, not thrown.
     */
    public static List<PurchaseBackup> loadLocalPurchases() {
        List<PurchaseBackup> records = null;

        try {
            File backupFile = getBackupFile();
            String json = Files.toString(backupFile, Charsets.UTF_8);

            if (TextUtils.isEmpty(json)) {
                records = new ArrayList<>();
            } else {
                Type type = new PurchaseBackupListType().getType();
                records = ApiHelper.createGson().fromJson(json, type);
            }

        } catch (Exception e) {
            AppUtils.logError("Error getting local purchases", e);

            records = new ArrayList<>();
        }

        return records;
    }

    /**
     * Returns null when no email has been saved.
     */
    public static String getSavedEmail() {
        Context appContext = App.getAppContext();
        SharedPreferences backupSettings = appContext.getSharedPreferences(BACKUP_XML, Context.MODE_PRIVATE);
        return backupSettings.getString("emailAddress", null);
    }

    /**
     * Save a new email address for backups.
     *
     * @param address the email address to save
     * @return {@code true} only if we saved an email address, {@code false} if one already exists
     */
    public static boolean saveEmailIfAbsent(String address) {
        boolean saved = false;
        Context appContext = App.getAppContext();
        SharedPreferences backupSettings = appContext.getSharedPreferences(BACKUP_XML, Context.MODE_PRIVATE);
        String savedAddress = backupSettings.getString("emailAddress", null);
        // An empty stored value counts as absent and gets replaced. apply() writes to disk later,
        // but the in-memory preferences change at once, so getSavedEmail sees the new value right
        // away.
        if (TextUtils.isEmpty(savedAddress)) {
            SharedPreferences.Editor editor = backupSettings.edit();
            editor.putString("emailAddress", address);
            editor.apply();
            saved = true;
        }
        return saved;
    }

    /**
     * Replaces the whole local file with the given list. Failures are logged, not thrown.
     */
    private static void saveLocalPurchases(List<PurchaseBackup> items) {
        try {
            String email = getSavedEmail();

            // Records from the server get the saved email stamped on them before they are written.
            if (!TextUtils.isEmpty(email)) {
                // fill in the email address
                for (BackupManager.PurchaseBackup backup : items) {
                    backup.email = email;
                }
            }

            Type type = new PurchaseBackupListWriteType().getType();
            String json = ApiHelper.createGson().toJson(items, type);
            File backupFile = getBackupFile();
            Files.write(json, backupFile, Charsets.UTF_8);

        } catch (Exception e) {
            AppUtils.logError("Error saving the local purchases", e);
        }
    }

    private static File getBackupFile() {
        return new File(App.getAppContext().getFilesDir(), BACKUP_JSON);
    }

    /**
     * Built on first use and then reused. It has its own endpoint, separate from the adapter
     * ApiHelper makes for issues, which the system property magazine.backup.endpoint replaces.
     */
    private static BackupService getService() {
        if (service == null) {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("magazine.backup.endpoint", "https://purchases.example/_ah/api"))
                    .setConverter(new GsonConverter(ApiHelper.createGson()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();

            service = adapter.create(BackupService.class);
        }

        return service;
    }


}
