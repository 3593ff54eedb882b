/*
 * Static helpers shared across the app: logging under one tag, network checks through the
 * application context's ConnectivityManager, a simple error dialog, and price-button styling from
 * a Book's state. bindBookToView and setDownloadingStyle both set text colour and background on
 * the same TextView, so whichever is called last decides its look.
 */
package com.melvoto.whitedwarfapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.App;
import com.melvoto.whitedwarfapp.R;
import com.melvoto.whitedwarfapp.viewer.Book;

public class AppUtils {
    /**
     * Every log call here uses this tag, so all of the app's messages can be filtered together in
     * logcat.
     */
    public static final String TAG = "WhiteDwarf";

    public static void logDebug(String s) {
        Log.d(TAG, s);
    }
    
    public static void logError(String s, Throwable e) {
        Log.e(TAG, s, e);
    }
    
    /**
     * Check the network status of the device.
     * 
     * @return true if the device currently has a connected active network
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null,
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when an active network exists, is connected, and is of type TYPE_WIFI. A
     * connected mobile network gives false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        }
        return false;
    }

    public static void showErrorDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("Whoops")
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .create()
                .show();
    }

    /**
     * The label, background and text colour all come from the Book, which derives them from its
     * purchase and download state.
     */
    public static void bindBookToView(TextView button, Book book) {
        button.setText(book.getButtonLabel());
        button.setBackgroundResource(book.getButtonDrawable());
        button.setTextColor(book.getButtonTextColor());
    }

    public static void setDownloadingStyle(TextView button) {
        // Unlike bindBookToView, this leaves the label text unchanged and switches only the colour
        // and background.
        button.setTextColor(App.getAppContext().getResources().getColor(R.color.medium_grey));
        button.setBackgroundResource(R.drawable.price_button_downloading);
    }
}
