package uk.co.torbeto.gwepubviewer;

/**
 * Android drawable resource ids for the reader's icons. Each value must equal the id pinned in
 * res/values/public.xml.
 */
public final class DrawableIds {
    public static final int ic_action_previous_item_grey = 2130837760;
    public static final int ic_bookmark_black = 2130837761;
    public static final int ic_bookmark_border_black = 2130837762;
    public static final int ic_grid_on_black = 2130837763;
    public static final int ic_list_black = 2130837764;
    public static final int ic_more_vert_black = 2130837765;
}
