/*
 * Copies one file to another in the background and reports the copy's file Uri, or null, to an
 * ExportResultListener. The source and target must be the only two parameters; any other count
 * gives null. An existing target is deleted first, and a cancelled copy deletes its partial target
 * and returns null.
 */
package com.melvoto.whitedwarfapp;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ExportTask extends AsyncTask<File, Void, Uri> {
    @Override
    protected Uri doInBackground(File... params) {

        if(params.length == 2) {
            File input = params[0];
            File output = params[1];

            InputStream in = null;
            OutputStream out = null;

            try {
                // Parent folders are made before the stream opens, because FileOutputStream fails
                // when they are missing.
                output.getParentFile().mkdirs();
                if(output.exists()){
                    output.delete();
                    output.getParentFile().mkdirs();
                }
                Log.d("ExportTask", "doInBackground: dst" + output.exists());
                in= new FileInputStream(input);
                out = new FileOutputStream(output, false);

                // Copies in 1024-byte chunks and checks for cancellation between chunks.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    if (isCancelled()) {
                        in.close();
                        out.close();
                        output.delete();
                        return null;
                    }
                    out.write(buffer, 0, read);
                }
                // Closing again in finally has no effect on streams already closed.
                in.close();
                out.close();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            finally {
                try {
                    if(in != null){
                        in.close();
                    }
                    if(out != null){
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return Uri.fromFile(output);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        deliverResult(uri);
    }


    private ExportResultListener listener;

    public ExportTask (ExportResultListener listener){
        super();
        this.listener = listener;
    }

    /**
     * super.onPostExecute is the empty AsyncTask default. AsyncTask skips onPostExecute for a
     * cancelled task, so the listener hears nothing in that case.
     */
    protected void deliverResult(Uri uri){
        super.onPostExecute(uri);
        listener.onExportResult(uri);
    }

}
