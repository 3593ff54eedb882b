/*
 * Holds identifiers of Android integer resources: nine values from 2131296256 to 2131296264, with
 * none missing.
 */
package uk.co.torbeto.gwepubviewer;

public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = 2131296260;
    public static final int abc_config_activityShortDur = 2131296261;
    public static final int abc_max_action_buttons = 2131296256;
    public static final int bottom_sheet_slide_duration = 2131296262;
    public static final int cancel_button_image_alpha = 2131296263;
    /**
     * This is an id, not a column count; the count itself comes from reading the resource, for
     * example through Resources.getInteger.
     */
    public static final int contents_grid_view_column_count = 2131296258;
    public static final int design_snackbar_text_max_lines = 2131296257;
    public static final int render_queue_limit = 2131296259;
    public static final int status_bar_notification_info_maxnum = 2131296264;
}
