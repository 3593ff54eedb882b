/*
 * Holds how the viewer looks: background and text colours, typeface, text size, whether covers are
 * shown, and a list of icon drawable ids. The first constructor sets a #F7F7F7 background, black
 * text, size 18, a null typeface, covers on and four default icons. The getters read the icon list
 * by position: 0 for the previous icon, 1 and 2 for the bookmark pair, 3 for the more icon.
 */
package uk.co.torbeto.gwepubviewer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class ViewerSettings {
    final ViewerActivity activity;

    int backgroundColor;
    Typeface typeface;
    int textSize;
    boolean coverEnabled;
    int textColor;

    private List<Integer> iconIds;

    public ViewerSettings(final ViewerActivity activity) {
        this.activity = activity;
        backgroundColor = Color.parseColor("#F7F7F7");
        typeface = null;
        textSize = 18;
        coverEnabled = true;
        textColor = Color.parseColor("#000000");

        iconIds = new ArrayList<>();

        initIcons();
    }

    /**
     * The list passed in is stored as given and needs at least four ids in the getters' order;
     * otherwise the getters throw IndexOutOfBoundsException.
     */
    public ViewerSettings(final ViewerActivity activity,
                          final int backgroundColor,
                          final Typeface typeface,
                          final int textColor,
                          final int textSize,
                          final List iconIds,
                          final boolean coverEnabled) {
        this.activity = activity;
        this.backgroundColor = backgroundColor;
        this.typeface = typeface;
        this.textColor = textColor;
        this.textSize = textSize;
        this.coverEnabled = coverEnabled;
        this.iconIds = iconIds;
    }

    private void initIcons() {
        iconIds.add(DrawableIds.ic_action_previous_item_grey);
        iconIds.add(DrawableIds.ic_bookmark_black);
        iconIds.add(DrawableIds.ic_bookmark_border_black);
        iconIds.add(DrawableIds.ic_more_vert_black);
    }

    public int getPreviousIcon() {
        return iconIds.get(0);
    }

    /**
     * The pair is returned in list order, index 1 then index 2.
     */
    public int[] getBookmarkIcons() {
        return new int[] {iconIds.get(1), iconIds.get(2)};
    }

    public int getMoreIcon() {
        return iconIds.get(3);
    }
}
