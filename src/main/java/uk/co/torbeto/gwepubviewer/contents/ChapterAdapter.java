/*
 * Flattens the book's table of contents into a single list of rows, each shown by a
 * ChapterViewHolder. The constructor walks the top-level entries in order and adds each one before
 * its children, depth first, so rows appear in reading order. Top-level entries get CHAPTER and
 * nested entries at every depth get SUBCHAPTER.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.torbeto.gwepubviewer.LayoutResources;
import uk.co.torbeto.gwepubviewer.models.Book;
import uk.co.torbeto.gwepubviewer.models.TocEntry;

public class ChapterAdapter extends RecyclerView.Adapter {
    final ContentsFragment contents;
    private List<ChapterItem> chapters;
    public ChapterAdapter(ContentsFragment contents, Book book) {
        super();
        this.chapters = new ArrayList<>();
        this.contents = contents;
        // A null book leaves the list empty, which gives zero rows.
        if (book != null) {
            List<TocEntry> bookEntries = book.getToc();
            for (TocEntry chapterEntry : bookEntries) {
                addChapter(chapterEntry, ChapterLevel.CHAPTER);
            }
        }
    }

    /**
     * Example: entries A with children A1 and A2 (A2 holding A2a), then B, give rows A, A1, A2,
     * A2a, B with levels CHAPTER, SUBCHAPTER, SUBCHAPTER, SUBCHAPTER, CHAPTER.
     */
    private void addChapter(TocEntry chapterEntry, ChapterLevel level) {
        ChapterItem chapterItem = new ChapterItem(contents,chapterEntry,level);
        chapters.add(chapterItem);
        for (TocEntry childEntry : chapterEntry.getChildren()) {
            addChapter(childEntry,ChapterLevel.SUBCHAPTER);
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int i) {
        bind((ChapterViewHolder)genericHolder,i);
    }

    public void bind(ChapterViewHolder viewHolder, int index) {
        ChapterItem item = chapters.get(index);
        viewHolder.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    public ChapterViewHolder createHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutResources.row_dialog_frag,viewGroup,false);

        return new ChapterViewHolder(contents, view);
    }


}
