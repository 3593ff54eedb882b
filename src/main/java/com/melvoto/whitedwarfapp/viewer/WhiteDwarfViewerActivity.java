/*
 * Supplies this app's look to the library viewer by overriding createStyle. It uses a black
 * background, the yellow title colour resource, a bold condensed typeface loaded from assets, and
 * four action icons. These values go to ViewerSettings by position, along with 24 and false as
 * given.
 */
package com.melvoto.whitedwarfapp.viewer;

import android.graphics.Color;
import android.graphics.Typeface;

import com.melvoto.whitedwarfapp.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.torbeto.gwepubviewer.ViewerActivity;
import uk.co.torbeto.gwepubviewer.ViewerSettings;

public class WhiteDwarfViewerActivity extends ViewerActivity {
    @Override
    protected ViewerSettings createStyle() {
        int backgroundColor = Color.parseColor("#000000");
        int titleColor = getResources().getColor(R.color.activity_viewer_title_yellow);
        Typeface contentTypeface = Typeface.createFromAsset(getAssets(), "AuroraBT_BoldCondensed.ttf");

        // The icons are added in a fixed order and passed as one list, so reordering these lines
        // changes which icon ViewerSettings receives at each position.
        List<Integer> menuIcons = new ArrayList<>();
        menuIcons.add(R.drawable.ic_action_previous_item);
        menuIcons.add(R.drawable.ic_bookmark_white);
        menuIcons.add(R.drawable.ic_bookmark_border_white);
        menuIcons.add(R.drawable.ic_more_vert_white);

        return new ViewerSettings(this,
                backgroundColor,
                contentTypeface,
                titleColor,
                24,
                menuIcons,
                false);
    }
}
