/*
 * Copies a stored book into a public Downloads folder and offers it to other apps while a progress
 * dialog with a Cancel button is shown. A book in the DOWNLOADED state is copied straight from its
 * cached epub. Otherwise FontFixTask runs on the book folder, onFontFixComplete starts ZipTask to
 * pack the work folder into the epub file, and the ZipCallback onComplete starts ExportTask to
 * copy that epub out. The manager is the callback for all three tasks and keeps them in fields so
 * cancelExport can stop any of them. ExportTask's result reaches onExportResult, which opens a
 * chooser, closes the dialog and tells the ExportCompleteListener.
 */
package com.melvoto.whitedwarfapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.melvoto.whitedwarfapp.viewer.Book;
import uk.co.torbeto.gwepubviewer.BookState;
import uk.co.torbeto.gwepubviewer.BookStorage;

import java.io.File;
import java.net.URLEncoder;

public class ExportManager implements FontFixListener, ZipCallback, ExportResultListener{

    private Context context;
    private ExportCompleteListener listener;

    private String bookId;
    private String bookTitle;


    public ExportManager(Context context, Book book, ExportCompleteListener callback){
        this.context = context;
        this.listener = callback;

        this.bookTitle = book.getName();
        this.bookId = book.getId();
    }

    /**
     * Throws NullPointerException before any dialog is shown if the context, id or title is
     * missing.
     */
    public void startExport(){
        if(context == null || bookId == null || bookTitle == null){
            throw new NullPointerException();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle("Exporting...");
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new ExportCancelListener(this));
        progressDialog.show();

        // URLEncoder encodes the title, so "Issue 1" becomes "Issue+1.epub" under
        // Downloads/white-dwarf.
        outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/white-dwarf", URLEncoder.encode(bookTitle) + ".epub") ;
        cachedFile = BookStorage.getEpubFile(bookId, context);
        // Created in both branches so that onComplete and cancelExport can find it. An AsyncTask
        // runs only once, so each startExport call builds fresh tasks.
        exportTask = new ExportTask(this);

        if(BookStorage.getBookState(bookId, context) == BookState.DOWNLOADED){
            runExport();
        }
        else {
            fontFixTask = new FontFixTask(BookStorage.getBookDir(bookId, context), context, this);
            zipTask = new ZipTask(this);
            fontFixTask.execute();
        }
    }

    private void runExport(){
        Log.d("ExportManager", "startExport");
        exportTask.execute(cachedFile, outputFile);
    }

    private ProgressDialog progressDialog;
    private FontFixTask fontFixTask;
    private ZipTask zipTask;
    private ExportTask exportTask;
    private File cachedFile;
    private File outputFile;


    /**
     * Cancels every task that is not already cancelled, including ones not yet started. A
     * cancelled task never reports back, so the listener is told here that the export is done.
     */
    public void cancelExport(){
        //Stop any tasks.
        if(fontFixTask != null && !fontFixTask.isCancelled()){
            fontFixTask.cancel(true);
        }
        if(zipTask != null && !zipTask.isCancelled()){
            zipTask.cancel(true);
        }
        if(exportTask != null && !exportTask.isCancelled()){
            exportTask.cancel(true);
        }
        listener.onExportDone();
    }

    @Override
    public void onFontFixComplete() {
        if(zipTask != null){
            // The zip target is the same epub file held in cachedFile, which ExportTask copies
            // next.
            zipTask.execute(new File(fontFixTask.getWorkDir()),BookStorage.getEpubFile(bookId, context));
        }
    }

    @Override
    public void onComplete() {

        if(exportTask != null){
            // Runs only after zipping, so the copy reads the freshly packed epub.
            exportTask.execute(cachedFile, outputFile);
        }
    }

    @Override
    public void onExportResult(Uri file) {

        // Uri.EMPTY is compared by reference; ExportTask reports both failure and cancellation as
        // null.
        if(file == null || file ==  Uri.EMPTY) {
            Log.e("ExportManager", "Export Failed");
        }
        else{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(file, "application/epub+zip");
            if(context != null) {
                context.startActivity(Intent.createChooser(intent, "Export to"));
            }
        }
        // The dialog closes and the listener is told, whether or not the export succeeded.
        progressDialog.dismiss();

        listener.onExportDone();
    }
}
