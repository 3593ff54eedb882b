/*
 * Feeds the bookmark list. On construction it reads the current book's id from the hosting
 * ViewerActivity and loads that book's bookmarks from BookmarkStore. It then inflates one row per
 * bookmark and hands each NavItem to a BookmarkViewHolder. The list is read only when the adapter
 * is built, so later bookmark changes need a new adapter.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.torbeto.gwepubviewer.BookmarkStore;
import uk.co.torbeto.gwepubviewer.LayoutResources;
import uk.co.torbeto.gwepubviewer.ViewerActivity;
import uk.co.torbeto.gwepubviewer.models.Book;
import uk.co.torbeto.gwepubviewer.models.NavItem;

class BookmarkAdapter extends RecyclerView.Adapter {
    private List<NavItem> items;
    final BookmarkFragment fragment;
    public BookmarkAdapter(BookmarkFragment fragment) {
        super();
        this.items = new ArrayList<>();
        this.fragment = fragment;
        ViewerActivity activity = (ViewerActivity)fragment.getActivity();
        Book book = activity.getBook();
        String bookId = book.getId();
        // A book without an id keeps the empty list, which gives zero rows.
        if (bookId != null) {
            items = BookmarkStore.getBookmarks(bookId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup,type);

    }

    @Override
    public int getItemCount() {
        // A null list from BookmarkStore counts as zero rows.
        return items != null ? items.size() : 0;
    }

    public BookmarkViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutResources.row_dialog_frag,viewGroup,false);
        return new BookmarkViewHolder(fragment, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bind((BookmarkViewHolder)viewHolder,i);
    }

    public void bind(BookmarkViewHolder holder, int position) {
        NavItem item = items.get(position);
        holder.bind(item);
    }
}
