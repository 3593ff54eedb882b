/*
 * Keeps the last page read for each book, using one shared database handle opened by init, which
 * must run before any other call. savePage updates the rows for the id and inserts one only when
 * none changed, so this class keeps at most one row per id. deletePage removes every row for an id
 * and ignores null.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import uk.co.torbeto.gwepubviewer.models.Book;

public class PageNumberStore {
    private static SQLiteDatabase db;

    public static void init(final Context context) {
        final PageNumberDbHelper helper = new PageNumberDbHelper(context, "page_numbers_db.sqlite", null, 1);

        db = helper.getWritableDatabase();
    }

    /**
     * Returns 0 for a null book, a null id or an id with no row, which is the same value as a
     * saved first page.
     */
    public static int getSavedPage(final Book book) {
        int page = 0;

        if (book == null || book.getId() == null) {
            return page;
        }

        Cursor cr = db.query(
                "bookNumbers",
                new String[]{"pageNumber"},
                "bookId = ?",
                new String[]{book.getId()},
                null,
                null,
                null
        );

        if (cr.moveToFirst()) {
            page = cr.getInt(0);
        }
        cr.close();

        return page;
    }

    public static void savePage(final Book book, final int page) {
        if (book == null ||  book.getId() == null) {
            return;
        }

        final ContentValues cv = new ContentValues();

        cv.put("pageNumber", page);

        // The update runs first, so a second save for the same book overwrites its page instead of
        // adding a row.
        int rows = db.update("bookNumbers", cv, "bookId = ?", new String[] {book.getId()});

        if (rows == 0) {
            cv.put("bookId", book.getId());
            db.insert("bookNumbers", null, cv);
        }
    }

    public static void deletePage(final String bookId) {
        if (bookId != null) {
            db.delete("bookNumbers", "bookId = ?", new String[]{bookId});
        }
    }
}
