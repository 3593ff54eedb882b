/*
 * Checks PageList against TestBooks.toc and small page-list navs. It covers the page count with
 * the cover at index 0, how toc titles are cleaned, ordering by page and stripping of a shared
 * title prefix.
 */
package uk.co.torbeto.gwepubviewer.models;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.torbeto.gwepubviewer.TestBooks;

@RunWith(RobolectricTestRunner.class)
public class PageListTest {
    @Test
    public void tocTitlesAreCleanedAndChaptersOrderedByPage() {
        PageList pages = new PageList(Jsoup.parse(TestBooks.toc("T")), "/covers/c.jpg");

        // Three pages plus the cover URL at index 0 make four.
        assertEquals(4, pages.getPageCount());
        assertEquals("/covers/c.jpg", pages.getPageUrl(0));
        assertEquals(0, pages.getCurrentPage());
        List<TocEntry> toc = pages.getToc();
        // The empty-href entry is dropped, and Introduction (p1, index 1) comes first although it
        // is listed second.
        assertEquals(2, toc.size());
        // The WD12 prefix and hyphens are removed and underscores become spaces, which leaves a
        // leading space.
        assertEquals(" Introduction", toc.get(0).getTitle());
        assertEquals(1, toc.get(0).getIndex());
        assertEquals(" News Roundup", toc.get(0).getChildren().get(0).getTitle());
        assertEquals(" BattleReport", toc.get(1).getTitle());
        assertEquals(3, toc.get(1).getIndex());
    }

    @Test
    public void theCommonPrefixOfTopLevelTitlesIsStripped() {
        String doc = "<nav epub:type=\"page-list\"><ol><li><a href=\"a.xhtml\">Part One</a></li>"
                + "<li><a href=\"b.xhtml\">Part Three</a></li></ol></nav>";
        List<TocEntry> toc = new PageList(Jsoup.parse(doc), Book.NO_COVER).getToc();
        assertEquals("One", toc.get(0).getTitle());
        assertEquals("Three", toc.get(1).getTitle());
        assertEquals(-1, new PageList(Jsoup.parse(doc), Book.NO_COVER).indexOfHref("missing.xhtml"));

        // A lone title has no other title to share a prefix with, so it stays whole, while "Part
        // One" and "Part Two" lose only "Part ".
        String single = "<nav epub:type=\"page-list\"><ol><li><a href=\"a.xhtml\">Contents</a></li></ol></nav>";
        assertEquals("Contents", new PageList(Jsoup.parse(single), Book.NO_COVER).getToc().get(0).getTitle());
        String equal = doc.replace("Part Three", "Part Two");
        toc = new PageList(Jsoup.parse(equal), Book.NO_COVER).getToc();
        assertEquals("One", toc.get(0).getTitle());
        assertEquals("Two", toc.get(1).getTitle());
    }
}
