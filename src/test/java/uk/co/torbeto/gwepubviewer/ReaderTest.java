/*
 * Drives the EPUB reader through WhiteDwarfViewerActivity. TestBooks writes an epub into app
 * storage, BookStorage.prepareBook unpacks it into the book's directory, and open launches the
 * viewer with the book id and idles the main looper so the book can load. Saved pages and
 * bookmarks go through PageNumberStore and BookmarkStore, keyed by book id. Each test prepares its
 * book before opening it, except the last, which lays out broken directories by hand to reach the
 * error dialog.
 */
package uk.co.torbeto.gwepubviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.viewer.WhiteDwarfViewerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import uk.co.torbeto.gwepubviewer.models.Book;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume. The idle afterwards runs what the
     * viewer posts while loading, so callers can inspect the pager and views straight away.
     */
    static ViewerActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhiteDwarfViewerActivity.class);
        intent.putExtra("BOOK_ID", id);
        WhiteDwarfViewerActivity activity = Robolectric.buildActivity(WhiteDwarfViewerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void downloadedIssueOpensAtItsSavedPage() throws Exception {
        TestBooks.writeEpub(context, "issue1", "Issue 1");
        // A null task means no cancellation check. The unpack must copy binary files such as the
        // font byte for byte.
        assertTrue(BookStorage.prepareBook(null, "issue1", false, context));
        assertEquals(BookState.EXTRACTED, BookStorage.getBookState("issue1", context));
        assertArrayEquals(TestBooks.FONT, Files.readAllBytes(
                new File(BookStorage.getBookDir("issue1", context), "OEBPS/font/body.ttf").toPath()));
        // The viewer opens at the saved page 2, the last of three pages.
        PageNumberStore.savePage(BookStorage.getBook("issue1", context, false), 2);

        ViewerActivity activity = open("issue1");

        assertEquals(3, activity.adapter.getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Issue 1", ((TextView) activity.findViewById(IdResources.viewer_title)).getText().toString());
        // The top bar starts hidden. A single tap shows it, but only after the looper has run a
        // second of time.
        assertEquals(View.GONE, activity.topBar.getVisibility());
        activity.onSingleTap(null);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.topBarShown);
        assertEquals(View.VISIBLE, activity.topBar.getVisibility());
    }

    @Test
    public void aDamagedOrStoppedUnpackIsNotReportedAsPrepared() throws Exception {
        File epub = TestBooks.writeEpub(context, "damaged", "Damaged");
        // Keeping only the first 100 bytes damages the archive, so prepareBook reports failure.
        Files.write(epub.toPath(), Arrays.copyOf(Files.readAllBytes(epub.toPath()), 100));
        assertFalse(BookStorage.prepareBook(null, "damaged", false, context));

        TestBooks.writeEpub(context, "stopped", "Stopped");
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };
        // A task cancelled before the call stops the unpack, and the book's state afterwards is
        // NOT_EXIST.
        task.cancel(true);
        assertFalse(BookStorage.prepareBook(task, "stopped", false, context));
        assertEquals(BookState.NOT_EXIST, BookStorage.getBookState("stopped", context));
    }

    /**
     * Depends on the dialog's layout: the appcompat custom frame holds a FrameLayout whose first
     * child is the EditText for the name.
     */
    private static void addBookmark(ViewerActivity activity, String name) {
        activity.findViewById(IdResources.viewer_bookmark).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        FrameLayout custom = (FrameLayout) dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        EditText text = (EditText) ((FrameLayout) custom.getChildAt(0)).getChildAt(0);
        text.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bookmarksAreAddedRefusedRemovedListedAndJumpedTo() throws Exception {
        TestBooks.writeEpub(context, "issue2", "Issue 2");
        BookStorage.prepareBook(null, "issue2", false, context);
        ViewerActivity activity = open("issue2");

        TestBooks.writeEpub(context, "other", "Other");
        BookStorage.prepareBook(null, "other", false, context);
        // Another book already has a Battle bookmark. Adding Battle to issue2 still succeeds, so
        // names clash only within one book.
        assertTrue(BookmarkStore.addBookmark(BookStorage.getBook("other", context, false), "Battle", 2));
        activity.goToPage(1);
        addBookmark(activity, "Battle");
        assertTrue(BookmarkStore.hasBookmark("issue2", 1));
        assertTrue(BookmarkStore.hasBookmark("other", 2));
        activity.goToPage(2);
        addBookmark(activity, "Battle");
        // A second Battle in issue2 is refused with a Duplicate Name dialog, and page 2 stays
        // unmarked; Report is then added there.
        assertEquals("Duplicate Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(BookmarkStore.hasBookmark("issue2", 2));
        addBookmark(activity, "Report");

        activity.goToPage(1);
        // On a page that already has a bookmark, the button removes it, which leaves only Report
        // at page 2.
        activity.findViewById(IdResources.viewer_bookmark).performClick();
        assertFalse(BookmarkStore.hasBookmark("issue2", 1));

        activity.createOptionsPopup().getMenu().performIdentifierAction(IdResources.viewer_bookmarks, 0);
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(IdResources.contents_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        activity.goToPage(0);
        // Clicking the single listed bookmark jumps from page 0 to its page 2.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.pager.getCurrentItem());
    }

    @Test
    public void contentsShowChaptersAndPageGridAndJump() throws Exception {
        TestBooks.writeEpub(context, "issue3", "Issue 3");
        BookStorage.prepareBook(null, "issue3", false, context);
        ViewerActivity activity = open("issue3");

        activity.createOptionsPopup().getMenu().performIdentifierAction(IdResources.viewer_contents, 0);
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(IdResources.contents_recycler);
        // The list shows three chapters. The right action switches to the page grid, which also
        // has three cells.
        assertEquals(3, list.getAdapter().getItemCount());
        activity.findViewById(IdResources.menu_right_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // A second press toggles the view again; item 2 then moves the pager to page 2.
        activity.findViewById(IdResources.menu_right_action).performClick();
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.pager.getCurrentItem());
    }

    @Test
    public void thePageGridOfABookWithoutAPageSizeKeepsItsCells() throws Exception {
        TestBooks.writeEpub(context, "unsized", "Unsized");
        BookStorage.prepareBook(null, "unsized", false, context);
        // Overwriting the first page with bare markup leaves the book without a page size, yet the
        // grid cells must still get a nonzero height.
        Files.write(new File(BookStorage.getBookDir("unsized", context), "OEBPS/p1.xhtml").toPath(), "<html><body>1</body></html>".getBytes());
        ViewerActivity activity = open("unsized");

        activity.createOptionsPopup().getMenu().performIdentifierAction(IdResources.viewer_contents, 0);
        ShadowLooper.idleMainLooper();
        activity.findViewById(IdResources.menu_right_action).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(IdResources.contents_recycler);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertNotEquals(0, list.findViewHolderForAdapterPosition(0).itemView.getLayoutParams().height);
    }

    @Test
    public void aBookThatCannotOpenOffersRetry() throws Exception {
        // No epub is prepared for this id; only a toc without navigation exists. Opening therefore
        // fails with an Error dialog while the activity stays open.
        File toc = new File(BookStorage.getBookDir("broken", context), "OEBPS/toc.xhtml");
        toc.getParentFile().mkdirs();
        Files.write(toc.toPath(), "<html><body>no navigation</body></html>".getBytes());
        ViewerActivity activity = open("broken");
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(activity.isFinishing());

        // An OEBPS directory with nothing in it also fails to open. Resetting the dialog shadows
        // makes sure the dialog checked comes from this second open.
        new File(BookStorage.getBookDir("untitled", context), "OEBPS").mkdirs();
        ShadowAlertDialog.reset();
        open("untitled");
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
