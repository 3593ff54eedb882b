/*
 * Fetches one book in the background and reports its local path. If the book is already extracted,
 * doInBackground returns the existing book folder. Otherwise it waits for the billing helper,
 * builds a purchase receipt, has IssueManager validate it, and streams the returned URL into a
 * temporary epub that is renamed and then prepared by BookStorage. The result is either a path or
 * the sentinel "UnknownError"; onPostExecute passes it to the DownloadCallback, and onCancelled
 * deletes the file at that path. Percentages flow through publishProgress into updateProgress,
 * which also stores the last value so a replacement ProgressBar can resume from it.
 */
package com.melvoto.whitedwarfapp;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.melvoto.whitedwarfapp.billing.BillingHelper;
import com.melvoto.whitedwarfapp.billing.BillingInventory;
import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.api.IssueManager;
import com.melvoto.whitedwarfapp.api.IssueManager.PurchaseReceipt;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.viewer.Book;
import uk.co.torbeto.gwepubviewer.BookState;
import uk.co.torbeto.gwepubviewer.BookStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class BookDownloadTask extends AsyncTask<Void, Integer, String>{
    @Override
    protected String doInBackground(Void... params) {

        // Sentinel result; handleResult treats this string (and "Cancelled") as an error rather
        // than a path.
        String resultPath = "UnknownError";
        // An already extracted book needs no receipt and no network, so its folder becomes the
        // result.
        if(BookStorage.getBookState(book.getId(), App.getAppContext()) == BookState.EXTRACTED){
            resultPath = BookStorage.getBookDir(book.getId(), App.getAppContext()).getPath();
        }
        else {
            //Make sure the billing helper has been set up.
            while (!receiptSource.isSetupDone()) {
                try {
                    // Polls every 100 ms until setup is done. The interrupt from cancel(true) stops
                    // the task.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return resultPath;
                }
            }

            IssueManager.PurchaseReceipt receipt = buildReceipt(receiptSource);
            // A null response gives no download URL, so the result stays "UnknownError".
            IssueManager.PurchaseValidationResponse response = IssueManager.validatePurchase(book.getId(), receipt);

            if (response != null) {
                resultPath = downloadToFile(response.getUrl());
            }
        }
        return resultPath;
    }

    @Override
    protected void onCancelled(String filePath) {
        // AsyncTask calls this instead of onPostExecute once cancel was requested, passing
        // whatever doInBackground returned.
        cleanUp(filePath);
    }

    @Override
    protected void onPostExecute(String filePath) {
        handleResult(filePath);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    private ProgressBar progressBar;
    private final Book book;
    private final BillingHelper receiptSource;
    private DownloadCallback listener;
    /**
     * Last value given to updateProgress, including -1 for indeterminate; setProgressBar replays
     * it on a new bar.
     */
    private int progress = 0;


    /**
     * Resets the bar to a visible, determinate 0 of 100, so it touches views and must run on the
     * UI thread.
     */
    public BookDownloadTask(Book bookToDownload, ProgressBar bar, BillingHelper receiptSource, DownloadCallback callback){
        super();

        book = bookToDownload;
        progressBar = bar;
        this.receiptSource = receiptSource;
        listener = callback;

        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setListener(DownloadCallback newListener){
        listener = newListener;
    }

    /**
     * Replays the stored progress on the new bar; a stored 40 shows 40 percent, and a stored -1
     * shows an indeterminate bar.
     */
    public void setProgressBar(ProgressBar newBar){
        progressBar = newBar;
        updateProgress(progress);
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Never returns null. The store inventory is checked first, then PurchaseIndex. An empty
     * product identifier, no purchase found, or any exception during the query all give an empty
     * PurchaseReceipt.
     */
    private PurchaseReceipt buildReceipt(BillingHelper purchases){
        PurchaseReceipt receipt = null;

        if(TextUtils.isEmpty(book.getProductIdentifier())){
            receipt = new PurchaseReceipt();
        }
        else {
            BillingInventory purchasesList;

            try {
                purchasesList = purchases.queryInventory(false, null);
                Purchase purchase = purchasesList.getPurchase(book.getProductIdentifier());
                if (purchase != null) {
                    receipt = new PurchaseReceipt(purchase);
                } else {
                    purchase = PurchaseIndex.getInstance().findPurchase(book);
                    if (purchase != null) {
                        receipt = new PurchaseReceipt(purchase);
                    }
                }
            } catch (Exception ex) {
                AppUtils.logDebug("No purchase receipt.");
            }

            if (receipt == null) {
                receipt = new PurchaseReceipt();
            }

        }

        return receipt;
    }

    private String downloadToFile(String url){

        //Download the new book file.
        String resultStr = "UnknownError";

        // nextInt(9000) gives 0..8999, plus 1000 gives 1000..9999. The two ints are added before
        // the string is joined, so a draw of 3821 gives "4821.epub".
        String outputName = new Random().nextInt(9000) + 1000 + ".epub";
        File outputFile = new File(BookStorage.getBooksDir(App.getAppContext()), outputName);
        outputFile.getParentFile().mkdirs();

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL dlUrl = new URL(url);
            connection = (HttpURLConnection) dlUrl.openConnection();
            connection.connect();

            // A non-OK response returns "UnknownError" before any file is written. The finally
            // block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return resultStr;
            }
            // getContentLength returns -1 when the server sends no length; the percentage below is
            // then negative, and updateProgress shows that as indeterminate.
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(outputFile, false);

            byte data[] = new byte[4096];
            long total = 0;
            int count;

            // Starting at 0 lets the first chunk publish at once.
            long time = 0;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    // The partial file is deleted, and its path is still returned, so AsyncTask
                    // hands it to onCancelled.
                    outputFile.delete();
                    input.close();
                    output.close();
                    resultStr = outputFile.getAbsolutePath();
                    return resultStr;
                }
                total += count;
                // publish progress at most every 100 ms
                long thisTime = SystemClock.elapsedRealtime();
                if (thisTime - time > 100) {
                    // For example, 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                    publishProgress((int) ((float) total / fileLength * 100.0F));
                    time = thisTime;
                }
                output.write(data, 0, count);
            }
        } catch(Exception e) {
            AppUtils.logError("Book Downloader Error!", e);
            // The partly written file is removed.
            outputFile.delete();
            resultStr = "UnknownError";
            return resultStr;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
                if (connection != null)
                    connection.disconnect();
            }
            catch (IOException e) {
                AppUtils.logError("Book downloader: error closing streams. Oh well.", e);
            }

        }

        // -1 turns the bar indeterminate while the rename and prepare steps run, since they report
        // no percentage.
        publishProgress(-1);

        //Rename the file
        File newFile = BookStorage.getEpubFile(book.getId(), App.getAppContext());
        // The random temporary name is replaced by the book's own epub file from BookStorage.
        outputFile.renameTo(newFile);

        //Prepare the book
        if(!BookStorage.prepareBook(this, book.getId(), false, App.getAppContext())) {
            resultStr = "UnknownError";
        }else{
            resultStr = newFile.getPath();
        }
        return resultStr;
    }

    /**
     * Receives doInBackground's result, which may be the sentinel string rather than a path; then
     * the exists check finds nothing and nothing is deleted.
     */
    protected void cleanUp(String filePath){
        progressBar.setVisibility(View.INVISIBLE);
        //Delete the part downloaded file.

        File downloadFile = new File(filePath);
        if(downloadFile.exists()){
            downloadFile.delete();
        }

    }

    /**
     * Values above 0 set a determinate percentage; 0 or below, such as the -1 sent after download,
     * makes the bar indeterminate.
     */
    protected void updateProgress(Integer... values){
        progress = values[0];
        if (progressBar != null) {
            if (values[0].intValue() > 0) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(values[0].intValue());
            }
            else{
                progressBar.setIndeterminate(true);
            }
        }
    }

    protected void handleResult(String filePath){

        progressBar.setVisibility(View.INVISIBLE);

        // Any other string is taken as the book's local path.
        boolean errorFlag = filePath.equals("UnknownError") || filePath.equals("Cancelled");
        listener.onDownloadComplete(book, filePath, errorFlag);
    }
}
