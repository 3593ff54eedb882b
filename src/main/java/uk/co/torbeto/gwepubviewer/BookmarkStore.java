/*
 * Static access to the bookmarks table through one shared database handle opened by init, which
 * must run before any other method. Adding checks for duplicates by book id and name, while lookup
 * and removal go by book id and page number.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import uk.co.torbeto.gwepubviewer.models.Book;
import uk.co.torbeto.gwepubviewer.models.NavItem;

public class BookmarkStore {
    private static SQLiteDatabase db;

    public static void init(final Context context) {
        final BookmarkDbHelper helper = new BookmarkDbHelper(context, "bookmarks_db.sqlite", null, 1);

        db = helper.getWritableDatabase();
    }

    /**
     * Returns the book's bookmarks sorted by page, or an empty list when it has none.
     */
    public static List<NavItem> getBookmarks(final String bookId) {
        final List<NavItem> bookmarks = new ArrayList<>();
        final Cursor cr = db.query(
                "bookmarks",
                new String[]{"bookmarkName", "pageNumber"},
                "bookId = ?",
                new String[]{bookId},
                null, null,
                "pageNumber ASC"
        );

        while (cr.moveToNext()) {
            final String name = cr.getString(cr.getColumnIndex("bookmarkName"));
            final int page = cr.getInt(cr.getColumnIndex("pageNumber"));

            bookmarks.add(new NavItem(bookId, name, page));
        }
        cr.close();

        return bookmarks;
    }

    /**
     * Returns false for a null book or id, or when the book already has a bookmark of that name;
     * otherwise it writes the bookmark and returns true. Only names are checked, so several
     * bookmarks may point at the same page.
     */
    public static boolean addBookmark(final Book book, final String name, final int pageNum) {
        if (book == null || book.getId() == null) {
            return false;
        }

        final Cursor cr = db.query(
                "bookmarks",
                new String[]{"bookId", "bookmarkName"},
                "bookId = ?  AND bookmarkName = ?",
                new String[] {book.getId(), name},
                null, null, null
        );

        final int count = cr.getCount();
        cr.close();

        if (count > 0) {
            return false;
        }

        final ContentValues values = new ContentValues();
        values.put("bookId", book.getId());
        values.put("pageNumber", pageNum);

        // The update matches this book's row of that name. A new row is inserted only when no row
        // changed.
        int changed = db.update("bookmarks", values, "bookId = ? AND bookmarkName = ?", new String[] {book.getId(), name});

        if (changed == 0) {
            values.put("bookmarkName", name);

            db.insert("bookmarks", null, values);
        }

        return true;
    }

    /**
     * True when the book has at least one bookmark on that page, whatever its name.
     */
    public static boolean hasBookmark(final String bookId, final int pageNumber) {
        final Cursor cr = db.query(
                "bookmarks",
                new String[] {"bookmarkName"},
                "bookId = ?  AND pageNumber = ?",
                new String[] {bookId, Integer.toString(pageNumber)},
                null,
                null,
                null
        );

        final boolean found = cr.getCount() > 0;
        cr.close();

        return found;
    }

    /**
     * Removes every bookmark of the book on that page, whatever its name.
     */
    public static void removeBookmark(final String bookId, final int pageNumber) {
        db.delete(
                "bookmarks",
                "bookId = ? AND pageNumber = ?",
                new String[] {bookId, Integer.toString(pageNumber)}
        );
    }
}
