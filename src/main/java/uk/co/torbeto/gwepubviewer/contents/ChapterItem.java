/*
 * Pairs a table-of-contents entry with its nesting level and the owning fragment for one
 * chapter-list row.
 */
package uk.co.torbeto.gwepubviewer.contents;

import uk.co.torbeto.gwepubviewer.models.TocEntry;

class ChapterItem {
    final ContentsFragment contents;
    TocEntry chapter;
    ChapterLevel level;

    public ChapterItem(ContentsFragment contents, TocEntry chapter, ChapterLevel level) {
        this.contents = contents;
        this.chapter = chapter;
        this.level = level;
    }
}
