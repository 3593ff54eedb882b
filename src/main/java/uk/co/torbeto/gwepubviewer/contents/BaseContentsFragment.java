/*
 * Shared base for the contents screens. It inflates a header plus a RecyclerView, wires the
 * header's back button to the activity's back handling, and gives the list a vertical linear
 * layout with a divider decoration. Subclasses fill the header title and right action through the
 * protected setters, and override isDividerDisabled to keep the divider off. The setters use views
 * found in setupViews, so they work only after onCreateView has run.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Preconditions;

import uk.co.torbeto.gwepubviewer.IdResources;
import uk.co.torbeto.gwepubviewer.LayoutResources;
import uk.co.torbeto.gwepubviewer.ViewerActivity;
import uk.co.torbeto.gwepubviewer.views.DarkeningImageView;

public class BaseContentsFragment extends Fragment {
    protected RecyclerView recycler;
    protected GridDividerDecoration divider = new GridDividerDecoration();
    private TextView title;
    private DarkeningImageView rightAction;
    private View.OnClickListener backListener = new BackClickListener(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws IllegalArgumentException when the host isn't a ViewerActivity, which lets
        // subclasses cast getActivity() to it.
        Preconditions.checkArgument(context instanceof ViewerActivity, "ContentsFragment must be attached to an instance of ViewerActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutResources.frag_basic_recycler_with_header, container, false);
        setupViews(view);
        return view;
    }

    protected void setupViews(View view) {
        // The root view consumes taps on empty space, so they never reach views lying beneath the
        // fragment.
        view.setOnClickListener(new BlankClickListener(this));
        title = (TextView) view.findViewById(IdResources.menu_title);
        rightAction = (DarkeningImageView) view.findViewById(IdResources.menu_right_action);
        ImageView backButton = (ImageView) view.findViewById(IdResources.menu_back_storefront);
        backButton.setOnClickListener(backListener);
        recycler = (RecyclerView) view.findViewById(IdResources.contents_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (!isDividerDisabled()) {
            recycler.addItemDecoration(divider);
        }


    }


    protected void setHeaderIcon(int drawable) {
        // Zero means no icon: the action is cleared and made invisible, so it still keeps its
        // layout space.
        if (drawable == 0) {
            rightAction.setImageDrawable(null);
            rightAction.setVisibility(View.INVISIBLE);
        } else {
            rightAction.setImageDrawable(getResources().getDrawable(drawable));
            rightAction.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightActionListener(View.OnClickListener listener) {
        rightAction.setOnClickListener(listener);
    }

    /**
     * Subclasses return true to leave the divider off when setupViews configures the list.
     */
    protected boolean isDividerDisabled() {
        return false;
    }

    protected void setTitle(String titleStr) {
        this.title.setText(titleStr);
    }


}
