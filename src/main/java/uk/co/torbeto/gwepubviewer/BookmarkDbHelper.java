/*
 * Opens the bookmarks SQLite database and creates its table, where each row holds a book id, a
 * page number and a bookmark name.
 */
package uk.co.torbeto.gwepubviewer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BookmarkDbHelper extends SQLiteOpenHelper {
    public BookmarkDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (_id INTEGER PRIMARY KEY,bookId TEXT,pageNumber INTEGER, bookmarkName TEXT)");
    }

    /**
     * A version change leaves the existing table untouched.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {}
}
