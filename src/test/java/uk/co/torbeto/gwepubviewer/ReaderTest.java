package uk.co.torbeto.gwepubviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.viewer.WhiteDwarfViewerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import uk.co.torbeto.gwepubviewer.models.Book2;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static ViewerActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhiteDwarfViewerActivity.class);
        intent.putExtra("BOOK_ID", id);
        WhiteDwarfViewerActivity activity = Robolectric.buildActivity(WhiteDwarfViewerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void downloadedIssueOpensAtItsSavedPage() throws Exception {
        TestBooks.writeEpub(context, "issue1", "White Dwarf 1");
        assertTrue(BookStorage.prepareBook(null, "issue1", false, context));
        assertEquals(BookState.EXTRACTED, BookStorage.getBookState("issue1", context));
        assertArrayEquals(TestBooks.FONT, Files.readAllBytes(
                new File(BookStorage.getBookDir("issue1", context), "OEBPS/font/body.ttf").toPath()));
        PageNumberStore.savePage(BookStorage.getBook("issue1", context, false), 2);

        ViewerActivity activity = open("issue1");

        assertEquals(3, activity.adapter.getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("White Dwarf 1", ((TextView) activity.findViewById(IdResources.viewer_title)).getText().toString());
        assertEquals(View.GONE, activity.topBar.getVisibility());
        activity.onSingleTap(null);
        assertTrue(activity.topBarShown);
        assertEquals(View.VISIBLE, activity.topBar.getVisibility());
    }

    @Test
    public void aBookThatCannotOpenOffersRetry() {
        ViewerActivity activity = open("missing");
        assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }
}
