/*
 * Grid adapter with one cell per page of the book. Each cell is a row_contents_grid_item held by a
 * ThumbnailViewHolder. Binding passes only the position, and the holder renders the page with that
 * index through the fragment's thumbnail generator.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.torbeto.gwepubviewer.LayoutResources;
import uk.co.torbeto.gwepubviewer.models.Book;

public class ThumbnailAdapter extends RecyclerView.Adapter {
    final ContentsFragment contents;
    private Book book;
    public ThumbnailAdapter(ContentsFragment contents, Book book) {
        super();
        this.contents = contents;
        this.book = book;
    }

    @Override
    public int getItemCount() {
        // A null book gives an empty grid.
        return book != null ? book.getPageCount() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ThumbnailViewHolder)holder, position);
    }

    public ThumbnailViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutResources.row_contents_grid_item,viewGroup,false);
        // The book goes to each holder, which sizes the cell from the book's page dimensions.
        return new ThumbnailViewHolder(contents,view,book);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup,type);
    }

    public void bind(ThumbnailViewHolder holder, int position) {
        holder.bind(position);
    }
}
