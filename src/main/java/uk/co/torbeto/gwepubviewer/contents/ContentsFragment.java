/*
 * Contents screen that switches between a chapter list and a page-thumbnail grid in the same
 * RecyclerView. onCreateView inflates its own layout, runs the shared setupViews, starts the
 * BookThumbnailGenerator on the current book and picks the first mode. After that, the header's
 * right action calls toggleLayout to switch modes. Each adapter is built once and reused, and the
 * shared divider is attached only in list mode. The onlyGrid argument, set through newInstance,
 * locks the screen to the grid.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.torbeto.gwepubviewer.BookThumbnailGenerator;
import uk.co.torbeto.gwepubviewer.DrawableIds;
import uk.co.torbeto.gwepubviewer.IdResources;
import uk.co.torbeto.gwepubviewer.IntegerResources;
import uk.co.torbeto.gwepubviewer.LayoutResources;
import uk.co.torbeto.gwepubviewer.ViewerActivity;

public class ContentsFragment extends BaseContentsFragment {

    private static final String KEY_ONLY_GRID = "key_only_grid";
    private ChapterAdapter chapterAdapter;
    private ThumbnailAdapter thumbnailAdapter;
    BookThumbnailGenerator thumbnailGenerator;
    boolean onlyGrid=false;

    /**
     * onlyGrid is stored in the arguments Bundle so it is still there when the fragment is
     * recreated; onCreateView reads it back.
     */
    public static ContentsFragment newInstance(boolean onlyGrid) {
        ContentsFragment fragment = new ContentsFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_ONLY_GRID,onlyGrid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutResources.frag_contents_grid, container, false);
        setupViews(view);
        thumbnailGenerator = (BookThumbnailGenerator)view.findViewById(IdResources.contents_thumbnail_generator);
        // The generator is loaded before any grid binding because thumbnail rows request their
        // page renders from it.
        thumbnailGenerator.load(((ViewerActivity)getActivity()).getBook(),getContext());
        setTitle("Contents");
        setRightActionListener(new ToggleLayoutClickListener(this));
        if (getArguments() != null) {
            onlyGrid = getArguments().getBoolean(KEY_ONLY_GRID);

        }
        // The list view and the toggle exist only when the book has toc entries and onlyGrid is
        // false. Otherwise the grid is fixed and the header action stays hidden.
        if (((ViewerActivity)getActivity()).hasToc() && !onlyGrid) {
            showList();
        } else {
            setRightActionListener(null);
            setHeaderIcon(0);
            showGrid();
        }
        return view;
    }


    @Override
    protected boolean isDividerDisabled() {
        // The divider stays off at setup because showList adds it itself; leaving it on would
        // attach it twice in list mode.
        return true;
    }



    final void toggleLayout() {
        // With no adapter yet the list is shown. From the chapter list it switches to the grid.
        // From the grid it first clears pending thumbnail renders, then returns to the list.
        if (recycler.getAdapter() == null) {
            showList();
        } else if (recycler.getAdapter() instanceof ChapterAdapter) {
            showGrid();
        } else {
            thumbnailGenerator.clearQueue();
            showList();
        }
    }

    private void showGrid() {
        // The list icon appears only when there is a list to switch back to; otherwise the header
        // action stays hidden.
        if (((ViewerActivity)getActivity()).hasToc() && !onlyGrid) {
            setHeaderIcon(DrawableIds.ic_list_black);
        }
        int columnCount = getResources().getInteger(IntegerResources.contents_grid_view_column_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recycler.setLayoutManager(layoutManager);
        // Grid mode shows no dividers.
        recycler.removeItemDecoration(divider);
        recycler.setAdapter(getThumbnailAdapter());
    }


    private void showList() {
        setHeaderIcon(DrawableIds.ic_grid_on_black);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(getChapterAdapter());
        // Paired with the removal in showGrid, so list mode has dividers and grid mode has none.
        recycler.addItemDecoration(divider);
    }


    private ChapterAdapter getChapterAdapter() {
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterAdapter(this,
                    ((ViewerActivity)getActivity()).getBook());
        }
        return chapterAdapter;
    }


    private ThumbnailAdapter getThumbnailAdapter() {
        if (thumbnailAdapter == null) {
            thumbnailAdapter = new ThumbnailAdapter(this, ((ViewerActivity)getActivity()).getBook());
        }
        return thumbnailAdapter;
    }


}
