package uk.co.torbeto.gwepubviewer.contents;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import uk.co.torbeto.gwepubviewer.AppUtils;
import uk.co.torbeto.gwepubviewer.IdResources;
import uk.co.torbeto.gwepubviewer.IntegerResources;
import uk.co.torbeto.gwepubviewer.ThumbnailCallback;
import uk.co.torbeto.gwepubviewer.ViewerActivity;
import uk.co.torbeto.gwepubviewer.models.Book;

/**
 * A grid cell that renders one page thumbnail asynchronously and opens that page when tapped.
 */
class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,ThumbnailCallback {
    private ImageView thumbnail;
    private ProgressBar loading;
    final ContentsFragment contents;
    public ThumbnailViewHolder(ContentsFragment contents, View view, Book book) {
        super(view);
        this.contents = contents;
        this.thumbnail = (ImageView)view.findViewById(IdResources.row_contents_grid_thumbnail);
        this.loading = (ProgressBar)view.findViewById(IdResources.row_contents_grid_loading);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Cell height keeps the page's aspect ratio at the column width. Example: 1080 px width, 3
        // columns and page size {600, 800} give 360 / 600 * 800 = 480 px. The division is done in
        // float and then truncated. An unknown page size {0, 0} keeps the layout's own height.
        if (book.getPageSize()[0] > 0) {
            params.height = (int) (((float) contents.getResources().getDisplayMetrics().widthPixels
                    / contents.getResources().getInteger(IntegerResources.contents_grid_view_column_count))
                    / book.getPageSize()[0] * book.getPageSize()[1]);
        }
        view.setLayoutParams(params);
    }

    public void bind(int index) {
        // Clears the previous image and shows the spinner before rendering. A holder bound again
        // does not keep showing its old page in the meantime.
        thumbnail.setImageBitmap(null);
        this.itemView.setOnClickListener(this);
        loading.setVisibility(View.VISIBLE);
        contents.thumbnailGenerator.startRender(index, this);
    }

    @Override
    public void onBitmapReady(int index, Bitmap bitmap) {
        // Results are dropped unless index equals getAdapterPosition(). A late render for an earlier binding
        // therefore never replaces the current image, and the spinner stays until the matching one
        // arrives.
        if (index == getAdapterPosition()) {
            this.thumbnail.setImageBitmap(bitmap);
            loading.setVisibility(View.GONE);
            AppUtils.logDebug("Correct Position: " + index + " Bitmap: " + bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        ((ViewerActivity)contents.getActivity()).goToPage(getAdapterPosition());
        ((ViewerActivity)contents.getActivity()).onSingleTap(null);
        contents.getActivity().onBackPressed();

    }
}
