package com.melvoto.whitedwarfapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.melvoto.whitedwarfapp.util.AppUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image URL (http, https or file) onto an ImageView off the main thread. The view's tag
 * holds the URL it wants, so a recycled row that was rebound meanwhile keeps its newer image.
 */
public class ImageDownloader extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView view;
    private final String url;

    private ImageDownloader(ImageView view, String url) {
        this.view = view;
        this.url = url;
    }

    /**
     * Shows the placeholder at once. A null URL or a failed load leaves it in place.
     */
    public static void load(ImageView view, String url, Bitmap placeholder) {
        view.setTag(url);
        view.setImageBitmap(placeholder);
        if (url != null) {
            new ImageDownloader(view, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            AppUtils.logError("Error loading image " + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && url.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
    }
}
