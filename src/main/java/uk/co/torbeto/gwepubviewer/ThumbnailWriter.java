package uk.co.torbeto.gwepubviewer;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

final class ThumbnailWriter extends Thread {
    final File directory;
    final int page;
    final Bitmap bitmap;

    ThumbnailWriter(final File directory, final int page, final Bitmap bitmap) {
        this.directory = directory;
        this.page = page;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Writes a page thumbnail on its own thread as a JPEG at quality 90, first to a randomly
        // named file in the folder and then renamed to the page number.
        final File tmpFile = new File(directory, UUID.randomUUID().toString());
        final File file = new File(directory, "" + page);

        try {
            final FileOutputStream fos = new FileOutputStream(tmpFile.getAbsoluteFile());

            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                fos.close();
            }

            // The old thumbnail is removed before the size check, so a new image that is too small
            // also leaves no thumbnail for the page.
            file.delete();

            // Small files are not kept as thumbnails
            if (tmpFile.length() > 10000) {
                tmpFile.renameTo(file);
            }

            // After a successful rename the temporary file no longer exists, so this only removes
            // an image that was not kept; errors are logged and not thrown again.
            tmpFile.delete();
        } catch (Exception e) {
            AppUtils.logDebugWithError("Unable to compress bitmap!", e);
        }
    }
}
