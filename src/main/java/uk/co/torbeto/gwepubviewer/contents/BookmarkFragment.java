/*
 * Bookmarks screen built on the shared contents layout. It titles the header "Bookmarks", hides
 * the right action and fills the list from one lazily built BookmarkAdapter. When the host
 * activity implements PageSelectListener, it receives the page index of a tapped bookmark.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Preconditions;

import uk.co.torbeto.gwepubviewer.ViewerActivity;

public class BookmarkFragment extends BaseContentsFragment {

    private BookmarkAdapter bookmarkAdapter;
    PageSelectListener pageListener;
    public static BookmarkFragment newInstance() {
        return new BookmarkFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Preconditions.checkArgument(context instanceof ViewerActivity, "BookmarkFragment must be attached to an instance of ViewerActivity");
        // pageListener stays null when the host doesn't implement PageSelectListener.
        if (context instanceof PageSelectListener) {
            pageListener = (PageSelectListener)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle("Bookmarks");
        setHeaderIcon(0);
        recycler.setAdapter(getBookmarkAdapter());
        return view;

    }


    public BookmarkAdapter getBookmarkAdapter() {
        // Built on first use and reused afterwards, so recreating the view keeps the same bookmark
        // list.
        if (bookmarkAdapter == null) {
            bookmarkAdapter = new BookmarkAdapter(this);
        }
        return bookmarkAdapter;
    }
}
