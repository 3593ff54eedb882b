/*
 * Common row holder for the contents lists. It finds the row's title and thumbnail views and
 * registers itself as the row's click listener, so each subclass only defines what a tap on its
 * row does.
 */
package uk.co.torbeto.gwepubviewer.contents;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.torbeto.gwepubviewer.IdResources;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
    protected TextView title;
    protected ImageView thumbnail;

    public BaseViewHolder(View itemView) {
        super(itemView);
        title = (TextView)itemView.findViewById(IdResources.row_dialog_frag_title);
        thumbnail = (ImageView)itemView.findViewById(IdResources.row_dialog_frag_thumbnail);
        itemView.setOnClickListener(this);
    }


}
