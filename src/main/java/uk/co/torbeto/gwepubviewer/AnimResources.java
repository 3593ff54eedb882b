/*
 * Holds int identifiers for Android animation resources, one per constant, to be passed wherever
 * an animation resource id is expected. The twenty-six values run from 2130968576 to 2130968601
 * with no gaps, and they rise in the same order as the names.
 */
package uk.co.torbeto.gwepubviewer;

public final class AnimResources {
    /**
     * As a worked example of the gap-free order, abc_fade_in is 2130968576 and abc_fade_out, the
     * next name, is 2130968577.
     */
    public static final int abc_fade_in = 2130968576;
    public static final int abc_fade_out = 2130968577;
    public static final int abc_grow_fade_in_from_bottom = 2130968578;
    public static final int abc_popup_enter = 2130968579;
    public static final int abc_popup_exit = 2130968580;
    public static final int abc_shrink_fade_out_from_bottom = 2130968581;
    public static final int abc_slide_in_bottom = 2130968582;
    public static final int abc_slide_in_top = 2130968583;
    public static final int abc_slide_out_bottom = 2130968584;
    public static final int abc_slide_out_top = 2130968585;
    public static final int design_bottom_sheet_slide_in = 2130968586;
    public static final int design_bottom_sheet_slide_out = 2130968587;
    public static final int design_fab_in = 2130968588;
    public static final int design_fab_out = 2130968589;
    public static final int design_snackbar_in = 2130968590;
    public static final int design_snackbar_out = 2130968591;
    public static final int rules_transition_in = 2130968592;
    public static final int rules_transition_out = 2130968593;
    /**
     * The eight slide_ entries take the last eight values, 2130968594 to 2130968601, so
     * slide_in_from_bottom is 2130968594.
     */
    public static final int slide_in_from_bottom = 2130968594;
    public static final int slide_in_from_left = 2130968595;
    public static final int slide_in_from_right = 2130968596;
    public static final int slide_in_from_top = 2130968597;
    public static final int slide_out_to_bottom = 2130968598;
    public static final int slide_out_to_left = 2130968599;
    public static final int slide_out_to_right = 2130968600;
    public static final int slide_out_to_top = 2130968601;
}
