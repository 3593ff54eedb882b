/*
 * Builds the shared Gson and the Retrofit adapter for the issues API, and caches JSON responses in
 * the app's files directory inside a CachedResponse that carries an expiry. writeCache stamps the
 * current time and duration onto that wrapper and writes UTF-8 JSON. readCache parses it back
 * through CachedBookListType and deletes the file once a non-permanent entry is past its expiry.
 * It returns null when the file is absent, expired or unreadable. Each createGson call makes a new
 * Gson with default settings.
 */
package com.melvoto.whitedwarfapp.api;

import com.melvoto.whitedwarfapp.App;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * This class has static members and convenience methods to simplify REST
 * interactions with the server.
 */
public class ApiHelper {
    /**
     * File name under the files directory for the cached issue list, shared by IssueManager and
     * IssuesFetchThread.
     */
    public static final String CACHED_ISSUE_LIST_FILE = "issues_json";

    /**
     * The issues API's address; the system property magazine.issues.endpoint points it elsewhere,
     * such as at the stub server on this machine.
     */
    public static RestAdapter createRestAdapter() {
        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(createGson()))
                .setEndpoint(System.getProperty("magazine.issues.endpoint", "https://issues.example"))
                .build();
    }

    /**
     * Returns null, not an empty list, when there is no usable cache, so callers supply their own
     * empty list.
     */
    public static List<Book> readCache(String filename) {
        List<Book> results = null;
        File cacheFile = new File(App.getAppContext().getFilesDir(), filename);
        CachedResponse<List<Book>> response = null;
        // The subclass keeps the generic type, so Gson builds Book objects instead of plain maps.
        TypeToken<CachedResponse<List<Book>>> tt = new CachedBookListType();

        try {
            String json = Files.toString(cacheFile, Charset.forName("UTF-8"));
            response = createGson().fromJson(json, tt.getType());

            // Permanent entries (duration -1) skip the check. Example: stored at 1000 ms with
            // duration 500, the entry expires after 1500, so a read at 1501 deletes the file.
            if (!response.isPermanent()) {
                long currentTime = System.currentTimeMillis();

                if (currentTime > response.getExpiryTime()) {
                    cacheFile.delete();
                    response = null;
                }
            }
        } catch (FileNotFoundException ignored) {
        } catch (Exception e) {
            AppUtils.logError("Unable to retrieve the cached list of activities.", e);
        }

        if (response != null) {
            results = response.getResponse();
        }

        return results;
    }

    public static <T> void writeCache(String filename, T results, long duration) {
        // setDuration records the write time, so the expiry counts from this moment.
        CachedResponse<T> response = new CachedResponse<>(results);
        response.setDuration(duration);
        String listAsJson = createGson().toJson(response);
        File cacheFile = new File(App.getAppContext().getFilesDir(), filename);

        try {
            Files.write(listAsJson, cacheFile, Charset.forName("UTF-8"));
        } catch (IOException e) {
            AppUtils.logError("Error caching the list of activities", e);
        }
    }

    public static Gson createGson() {
        return new GsonBuilder().create();
    }
}
