/*
 * Keeps books in the app's files folder under Books: each book has a folder and an .epub archive,
 * with an optional "-extract" variant of both. prepareBook binds an instance to a background task,
 * unzips the archive when the book folder is missing, restores the fonts using an SHA-1 XOR key
 * taken from content.opf, and then deletes the archive. Static helpers build the paths, report the
 * state, delete books together with their saved page and the WebView cache, and save and load page
 * thumbnails. unpackIfNeeded sets extractDir, and unzip, isInsideExtractDir, demangleFonts and
 * getBookId all read it, so they run only after it is set.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import uk.co.torbeto.gwepubviewer.models.Book;
import uk.co.torbeto.gwepubviewer.views.BookWebView;

public class BookStorage {
    private File extractDir;
    /**
     * Checked before each zip entry; it is set to null once a cancellation has been handled.
     */
    private AsyncTask<?, ?, ?> task;

    private BookStorage(AsyncTask<?, ?, ?> task) {
        this.task = task;
    }

    /**
     * The folder is Books/<bookId>; any exception from the Book constructor gives null.
     */
    public static Book getBook(final String bookId, final Context context, final boolean coverEnabled) {
        try {
            return new Book(bookId, new File(getBooksDir(context), bookId), coverEnabled);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Also returns true when the folder already exists or there is no archive to unpack.
     */
    public static boolean prepareBook(AsyncTask<?, ?, ?> task, final String bookId, final boolean extracted, final Context context) {
        return new BookStorage(task).unpackIfNeeded(bookId, extracted, context);
    }

    public static File getBooksDir(final Context context) {
        return new File(context.getFilesDir(), "Books");
    }

    /**
     * Unpacks only when the target folder is missing. A failed or cancelled unzip, or a font
     * failure, deletes the book and returns false.
     */
    private boolean unpackIfNeeded(final String bookId, final boolean extracted, final Context context) {
        // The archive and the folder take the same suffix: id "b1" with extracted set uses
        // "b1-extract.epub" and folder "b1-extract".
        final File epub = getEpubFile(bookId + (extracted ? "-extract" : ""), context);

        boolean result = true;

        getBooksDir(context).mkdirs();

        extractDir = new File(getBooksDir(context), bookId + (extracted ? "-extract" : ""));

        if (!extractDir.exists()) {
            if (epub.exists()) {
                result = unzip(epub);

                try {
                    // After a failed unzip the folder is already gone, so demangleFonts returns at
                    // its first check. If getBookId yields null, the digest call throws, and that
                    // is handled here as a font failure.
                    demangleFonts(context);
                } catch (Exception e) {
                    AppUtils.logDebugWithError("Error resolving fonts!", e);
                    deleteBook(bookId, extracted, context);
                    result = false;
                }
            }
        }

        // The archive is removed whether or not unpacking ran or worked.
        epub.delete();

        return result;
    }

    private static void cleanUp(final File dir) {
        AppUtils.deleteRecursively(dir);
    }

    public static void deleteBook(final String bookId, final boolean extracted, final Context context) {
        // The saved page is stored under the same suffixed id that the folder uses.
        PageNumberStore.deletePage(bookId + (extracted ? "-extract" : ""));

        // WebView may only be used on the main thread, so from any other thread the cache clearing
        // is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new WebView(context).clearCache(true);
        } else {
            new Handler(Looper.getMainLooper()).post(new WebCacheClearer(context));
        }

        final File dir = extracted ? getExtractDir(bookId, context) : getBookDir(bookId, context);

        AppUtils.deleteRecursively(dir);
    }

    private boolean unzip(final File zip) {
        try {
            final ZipFile zipFile = new ZipFile(zip);
            final Enumeration enumeration = zipFile.entries();

            extractDir.mkdirs();

            // Cancellation is checked before each entry. A cancelled task stops the unzip and
            // removes the files already written.
            while (enumeration.hasMoreElements()) {
                if (task != null && task.isCancelled()) {
                    task = null;
                    zipFile.close();
                    cleanUp(extractDir);
                    return false;
                }

                final ZipEntry entry = (ZipEntry) enumeration.nextElement();
                final String entryName = entry.getName();

                File fileOut = null;

                int pos = entryName.lastIndexOf('/');

                // For "OEBPS/font/a.ttf" the folder part is "OEBPS/font" and the file is "a.ttf";
                // a name with no slash, such as "mimetype", goes straight into extractDir.
                if (pos > 0) {
                    final File dir = new File(extractDir, entryName.substring(0, pos));

                    // Entries whose canonical path leaves extractDir, such as "../x", are skipped
                    // without writing anything.
                    if (!isInsideExtractDir(dir)) {
                        continue;
                    }

                    dir.mkdirs();

                    final String fileName = entryName.substring(pos + 1);

                    // Directory entries end with a slash
                    if (TextUtils.isEmpty(fileName)) {
                        continue;
                    }

                    fileOut = new File(dir, fileName);
                } else {
                    fileOut = new File(extractDir, entryName);
                }

                if (!isInsideExtractDir(fileOut)) {
                    continue;
                }

                final InputStream in = zipFile.getInputStream(entry);
                final FileOutputStream out = new FileOutputStream(fileOut);

                byte[] buffer = new byte[2048];
                int read;

                // The data is copied in 2048-byte chunks. Both streams close even if a write
                // throws, and that exception then reaches the outer catch, which removes the
                // folder.
                try {
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
            zipFile.close();
        } catch (Exception e) {
            AppUtils.logDebugWithError("Error unzipping file!", e);
            cleanUp(extractDir);
            return false;
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The added separator stops a sibling such as
     * Books/b10/x from matching the base Books/b1.
     */
    private boolean isInsideExtractDir(final File file) throws IOException {
        final String base = extractDir.getCanonicalPath();
        final String path = file.getCanonicalPath();

        return path.equals(base) || path.startsWith(base + File.separator);
    }

    /**
     * For every file in OEBPS/font, XORs the first 1040 bytes with the SHA-1 digest of the book id
     * and copies the rest unchanged into OEBPS/demangled. It then deletes the originals and
     * renames the new folder into their place.
     */
    private void demangleFonts(final Context context) throws Exception {
        final File encodedDir = new File(extractDir.getAbsolutePath() + "/OEBPS/font");

        // No font folder, or a path that is not a folder (listFiles returns null), means there is
        // nothing to do.
        if (!encodedDir.exists() || encodedDir.listFiles() == null) {
            return;
        }

        // Prepare output directory

        final File resolvedDir = new File(extractDir.getAbsolutePath() + "/OEBPS/demangled");

        resolvedDir.mkdir();

        // The SHA-1 digest of the book id is the key

        final String guidKey = getBookId();
        MessageDigest shaEncoder = MessageDigest.getInstance("SHA-1");

        shaEncoder.update(guidKey.getBytes());

        final byte[] binaryKey = shaEncoder.digest();
        // keyCounter wraps at the digest length of 20 bytes, so over the first 1040 bytes the key
        // is applied 52 times: byte 0 and byte 20 both use key byte 0.
        final int encodedLength = 1040;

        for (final File encodedFile : encodedDir.listFiles()) {
            final FileInputStream in = new FileInputStream(encodedFile);
            int b = in.read();
            int keyCounter = 0;
            int bytesRead = 0;

            // The buffer is sized to the file up front so it does not have to grow.
            final ByteArrayOutputStream arrayOut = new ByteArrayOutputStream((int) encodedFile.length());

            // Only the leading bytes of each font are XORed with the key
            while (b != -1 && bytesRead < encodedLength) {
                arrayOut.write(b ^ binaryKey[keyCounter++]);
                bytesRead++;

                if (keyCounter == binaryKey.length) {
                    keyCounter = 0;
                }

                b = in.read();
            }

            while (b != -1) {
                arrayOut.write(b);
                b = in.read();
            }

            final FileOutputStream fileOut = new FileOutputStream(new File(resolvedDir, encodedFile.getName()));

            fileOut.write(arrayOut.toByteArray());
            fileOut.flush();

            in.close();
            fileOut.close();
            arrayOut.close();
        }

        for (final File encoded : encodedDir.listFiles()) {
            encoded.delete();
        }

        encodedDir.delete();

        // If the rename fails, the decoded fonts stay in OEBPS/demangled and the originals are
        // already deleted.
        if (!resolvedDir.renameTo(encodedDir)) {
            // Preparation runs on a background task, so the toast is shown from the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Error resolving fonts. Some elements may not display correctly.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Parses content.opf with jsoup and returns the text of the first element with id "bookid". It
     * gives null if the file or the element is missing, or if parsing fails.
     */
    private String getBookId() {
        final File opf = new File(extractDir.getAbsolutePath() + "/OEBPS/content.opf");

        if (opf.exists()) {
            try {
                org.jsoup.select.Elements elements = org.jsoup.Jsoup.parse(opf, "UTF-8").select("#bookid");

                if (elements.size() > 0) {
                    return elements.get(0).text();
                }
            } catch (IOException e) {
                AppUtils.logDebugWithError("Error parsing font key file!", e);
                return null;
            }
        }

        return null;
    }

    public static BookState getBookState(final String bookId, final Context context) {
        final File unpackDir = getBookDir(bookId, context);

        // The folder is checked first, so a book whose folder and archive both exist is EXTRACTED;
        // only the unsuffixed names are checked.
        if (unpackDir.exists()) {
            return BookState.EXTRACTED;
        }

        final File epubFile = getEpubFile(bookId, context);

        return epubFile.exists() ? BookState.DOWNLOADED : BookState.NOT_EXIST;
    }

    public static File getBookDir(final String bookId, final Context context) {
        return new File(getBooksDir(context), bookId);
    }

    public static File getEpubFile(final String bookId, final Context context) {
        return new File(getBooksDir(context), bookId + ".epub");
    }

    public static File getExtractDir(final String bookId, final Context context) {
        return new File(getBooksDir(context), bookId + "-extract");
    }

    /**
     * The bitmap is returned at once while a ThumbnailWriter thread saves it as thumbnails/<page>.
     * A failed capture returns null and writes nothing.
     */
    public static Bitmap captureThumbnail(final String bookId, final int page, final BookWebView view) {
        final File bookDir = getBookDir(bookId, view.getContext());
        final File thumbDir = new File(bookDir, "/thumbnails");

        thumbDir.mkdirs();

        final Bitmap bitmap = view.captureThumbnail();

        if (bitmap == null) {
            return null;
        } else {
            new ThumbnailWriter(thumbDir, page, bitmap).start();
        }

        return bitmap;
    }

    public static Bitmap loadThumbnail(final String bookId, final int page, final boolean extracted, final Context context) {
        if (context == null) {
            return null;
        }

        final File unpackDir = getBookDir(bookId, context);
        final File thumbFile = new File(unpackDir, "/thumbnails/" + page);
        // decodeFile returns null when the file is missing or unreadable, which includes
        // thumbnails that ThumbnailWriter did not keep.
        return BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
    }
}
