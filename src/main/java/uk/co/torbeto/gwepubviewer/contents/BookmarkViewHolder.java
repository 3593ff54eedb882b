/*
 * Bookmark row: it shows the bookmark's href as its title. On a tap it passes the bookmark's index
 * to the fragment's page listener, then runs the activity's back handling.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.view.View;

import uk.co.torbeto.gwepubviewer.models.NavItem;

class BookmarkViewHolder extends BaseViewHolder {
    private NavItem bookmark;
    final BookmarkFragment fragment;

    public BookmarkViewHolder(BookmarkFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
    }

    public void bind(NavItem item) {
        this.bookmark = item;
        title.setText(item.getHref());
    }

    @Override
    public void onClick(View v) {
        fragment.pageListener.onPageSelected(bookmark.getIndex());
        fragment.getActivity().onBackPressed();
    }
}
