/*
 * Holds int identifiers for Android id resources, one per constant, to be passed wherever an id
 * resource is expected. The values lie between 2131427328 and 2131427531 with many gaps and come
 * in short consecutive runs. Some runs rise in name order and some don't, so neither line order
 * nor name order tells a constant's value. A few names here also appear in LayoutResources with
 * different values, so the class named at each use decides which resource is meant.
 */
package uk.co.torbeto.gwepubviewer;

public final class IdResources {
    /**
     * action0 takes 2131427493, the start of a gap-free run up to end_padder at 2131427505 whose
     * values do not follow name order.
     */
    public static final int action0 = 2131427493;
    public static final int action_bar = 2131427422;
    /**
     * This is the lowest value in the class, 2131427328; the run it starts climbs in name order
     * through viewer_jump_to_item at 2131427342, skipping 2131427333 and 2131427335.
     */
    public static final int action_bar_activity_content = 2131427328;
    public static final int action_bar_container = 2131427421;
    public static final int action_bar_root = 2131427417;
    public static final int action_bar_spinner = 2131427329;
    public static final int action_bar_subtitle = 2131427391;
    /**
     * As a worked example of the unordered run from 2131427390 to 2131427436, action_bar_title is
     * 2131427390, one below action_bar_subtitle at 2131427391, though it sorts after it.
     */
    public static final int action_bar_title = 2131427390;
    public static final int action_context_bar = 2131427423;
    public static final int action_divider = 2131427497;
    public static final int action_menu_divider = 2131427330;
    public static final int action_menu_presenter = 2131427331;
    public static final int action_mode_bar = 2131427419;
    public static final int action_mode_bar_stub = 2131427418;
    public static final int action_mode_close_button = 2131427392;
    public static final int activity_chooser_view_content = 2131427393;
    public static final int alertTitle = 2131427405;
    /**
     * always starts the run 2131427383 to 2131427387, which does follow name order: always,
     * collapseActionView, ifRoom, never, withText.
     */
    public static final int always = 2131427383;
    public static final int beginning = 2131427381;
    /**
     * bottom starts another name-ordered run, 2131427361 to 2131427370, which ends at top, with
     * center, end, left, right and start falling inside it.
     */
    public static final int bottom = 2131427361;
    public static final int buttonPanel = 2131427400;
    public static final int cancel_action = 2131427494;
    public static final int center = 2131427362;
    public static final int center_horizontal = 2131427363;
    public static final int center_vertical = 2131427364;
    public static final int checkbox = 2131427414;
    public static final int chronometer = 2131427500;
    public static final int clip_horizontal = 2131427376;
    public static final int clip_vertical = 2131427377;
    public static final int collapseActionView = 2131427384;
    public static final int contentPanel = 2131427406;
    /**
     * contents_recycler at 2131427486 and contents_thumbnail_generator at 2131427487 follow
     * frag_basic_recycler_with_header at 2131427485, and 2131427483 and 2131427484 are taken by no
     * constant here.
     */
    public static final int contents_recycler = 2131427486;
    public static final int contents_thumbnail_generator = 2131427487;
    public static final int custom = 2131427412;
    public static final int customPanel = 2131427411;
    public static final int decor_content_parent = 2131427420;
    public static final int default_activity_button = 2131427396;
    public static final int design_bottom_sheet = 2131427475;
    /**
     * design_menu_item_action_area as an id is 2131427482, while the LayoutResources entry of the
     * same name is 2130903076.
     */
    public static final int design_menu_item_action_area = 2131427482;
    public static final int design_menu_item_action_area_stub = 2131427481;
    public static final int design_menu_item_text = 2131427480;
    public static final int design_navigation_view = 2131427479;
    public static final int disableHome = 2131427346;
    public static final int edit_query = 2131427424;
    public static final int end = 2131427365;
    public static final int end_padder = 2131427505;
    public static final int enterAlways = 2131427353;
    public static final int enterAlwaysCollapsed = 2131427354;
    public static final int exitUntilCollapsed = 2131427355;
    public static final int expand_activities_button = 2131427394;
    public static final int expanded_menu = 2131427413;
    public static final int fill = 2131427378;
    public static final int fill_horizontal = 2131427379;
    public static final int fill_vertical = 2131427366;
    public static final int fixed = 2131427388;
    /**
     * This id, 2131427485, is not the LayoutResources entry of the same name, which is 2130903085.
     */
    public static final int frag_basic_recycler_with_header = 2131427485;
    public static final int home = 2131427332;
    public static final int homeAsUp = 2131427347;
    public static final int icon = 2131427398;
    public static final int ifRoom = 2131427385;
    public static final int image = 2131427395;
    public static final int info = 2131427504;
    public static final int item_touch_helper_previous_elevation = 2131427334;
    public static final int left = 2131427367;
    public static final int line1 = 2131427498;
    public static final int line3 = 2131427502;
    public static final int listMode = 2131427343;
    public static final int list_item = 2131427397;
    public static final int media_actions = 2131427496;
    /**
     * The three menu_ ids are consecutive but not in name order: menu_back_storefront is
     * 2131427524, menu_title is 2131427525 and menu_right_action is 2131427526.
     */
    public static final int menu_back_storefront = 2131427524;
    public static final int menu_right_action = 2131427526;
    public static final int menu_title = 2131427525;
    public static final int middle = 2131427382;
    public static final int mini = 2131427380;
    /**
     * multiply through src_over take 2131427371 to 2131427375 in name order, right after top at
     * 2131427370.
     */
    public static final int multiply = 2131427371;
    public static final int navigation_header_container = 2131427478;
    public static final int never = 2131427386;
    public static final int none = 2131427348;
    public static final int normal = 2131427344;
    public static final int page_progress = 2131427473;
    public static final int page_web_viewer = 2131427472;
    public static final int parallax = 2131427359;
    public static final int parentPanel = 2131427402;
    public static final int percent_bar = 2131427470;
    public static final int pin = 2131427360;
    public static final int progress_circular = 2131427336;
    public static final int progress_horizontal = 2131427337;
    public static final int radio = 2131427416;
    public static final int right = 2131427368;
    /**
     * row_contents_grid_loading is 2131427508, one above row_contents_grid_thumbnail at
     * 2131427507, so the run 2131427507 to 2131427510 does not follow name order.
     */
    public static final int row_contents_grid_loading = 2131427508;
    public static final int row_contents_grid_thumbnail = 2131427507;
    public static final int row_dialog_frag_thumbnail = 2131427509;
    public static final int row_dialog_frag_title = 2131427510;
    public static final int screen = 2131427372;
    /**
     * scroll, at 2131427356, sits in the name-ordered run 2131427353 to 2131427358, from
     * enterAlways to wrap_content.
     */
    public static final int scroll = 2131427356;
    public static final int scrollIndicatorDown = 2131427410;
    public static final int scrollIndicatorUp = 2131427407;
    public static final int scrollView = 2131427408;
    public static final int scrollable = 2131427389;
    public static final int search_badge = 2131427426;
    public static final int search_bar = 2131427425;
    public static final int search_button = 2131427427;
    public static final int search_close_btn = 2131427432;
    public static final int search_edit_frame = 2131427428;
    public static final int search_go_btn = 2131427434;
    public static final int search_mag_icon = 2131427429;
    public static final int search_plate = 2131427430;
    public static final int search_src_text = 2131427431;
    public static final int search_voice_btn = 2131427435;
    public static final int select_dialog_listview = 2131427436;
    public static final int shortcut = 2131427415;
    public static final int showCustom = 2131427349;
    public static final int showHome = 2131427350;
    public static final int showTitle = 2131427351;
    public static final int snackbar_action = 2131427477;
    public static final int snackbar_text = 2131427476;
    public static final int snap = 2131427357;
    public static final int spacer = 2131427401;
    public static final int split_action_bar = 2131427338;
    public static final int src_atop = 2131427373;
    public static final int src_in = 2131427374;
    public static final int src_over = 2131427375;
    public static final int start = 2131427369;
    public static final int status_bar_latest_event_content = 2131427495;
    public static final int submit_area = 2131427433;
    public static final int tabMode = 2131427345;
    public static final int text = 2131427503;
    public static final int text2 = 2131427501;
    public static final int textSpacerNoButtons = 2131427409;
    public static final int time = 2131427499;
    public static final int title = 2131427399;
    public static final int title_template = 2131427404;
    public static final int top = 2131427370;
    public static final int topPanel = 2131427403;
    public static final int touch_outside = 2131427474;
    public static final int up = 2131427339;
    public static final int useLogo = 2131427352;
    public static final int view_offset_helper = 2131427340;
    /**
     * viewer_activity_layout opens a gap-free run from 2131427462 to 2131427482 that mixes
     * viewer_, page_, snackbar_ and design_ entries.
     */
    public static final int viewer_activity_layout = 2131427462;
    public static final int viewer_add_to_my_battle = 2131427341;
    public static final int viewer_back_storefront = 2131427465;
    public static final int viewer_bookmark = 2131427466;
    /**
     * viewer_bookmark at 2131427466 and viewer_bookmarks at 2131427531 are separate ids, and the
     * second is the highest value in the class.
     */
    public static final int viewer_bookmarks = 2131427531;
    public static final int viewer_bottom_bar = 2131427469;
    public static final int viewer_contents = 2131427467;
    public static final int viewer_frag_container = 2131427471;
    public static final int viewer_jump_to_item = 2131427342;
    public static final int viewer_recycler = 2131427463;
    public static final int viewer_title = 2131427468;
    public static final int viewer_top_bar = 2131427464;
    public static final int withText = 2131427387;
    public static final int wrap_content = 2131427358;
}
