/*
 * Chapter row. bind shows the entry's title and styles the row by level. A tap sends the activity
 * to that entry, then runs onSingleTap and the back handling.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import uk.co.torbeto.gwepubviewer.ViewerActivity;
import uk.co.torbeto.gwepubviewer.models.TocEntry;

class ChapterViewHolder extends BaseViewHolder implements View.OnClickListener {
    private TocEntry chapter;
    final ContentsFragment contents;
    public ChapterViewHolder(ContentsFragment contents, View view) {
        super(view);
        this.contents = contents;
    }

    public void bind(ChapterItem item) {
        this.chapter = item.chapter;
        this.title.setText(chapter.getTitle());
        // Top-level rows get a white background and nested rows a light grey one, so depth shows
        // at a glance.
        if (item.level == ChapterLevel.CHAPTER) {
            this.itemView.setBackgroundColor(Color.WHITE);
        } else {
            this.itemView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        }
        // Only the left padding changes; the other sides keep the layout's values.
        title.setPadding((int)indentFor(item.level),title.getPaddingTop(),title.getPaddingRight(),title.getPaddingBottom());
    }

    private float indentFor(ChapterLevel level) {
        float dp;
        switch (level) {
            case SUBCHAPTER:
                dp=20;
                break;

            default:
                dp=10;
                break;
        }
        // Converts the dp value to pixels for this screen; at density 2.0, a nested row's 20 dp
        // becomes 40 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,itemView.getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        ((ViewerActivity)contents.getActivity()).goToLocation(chapter);
        ((ViewerActivity)contents.getActivity()).onSingleTap(null);
        contents.getActivity().onBackPressed();
    }
}
