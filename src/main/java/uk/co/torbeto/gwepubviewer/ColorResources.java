/*
 * Holds int identifiers for Android color resources, one per constant, to be passed wherever a
 * color resource id is expected rather than used as color values. Most values lie between
 * 2131361792 and 2131361873 with gaps, and a second run from 2131361875 to 2131361886 holds twelve
 * entries scattered through the name order. Within each run the values rise in name order, and
 * every _light entry is exactly one above its _dark twin.
 */
package uk.co.torbeto.gwepubviewer;

public final class ColorResources {
    public static final int abc_background_cache_hint_selector_material_dark = 2131361875;
    public static final int abc_background_cache_hint_selector_material_light = 2131361876;
    public static final int abc_color_highlight_material = 2131361877;
    /**
     * This is the lowest value in the class, 2131361792, though it is the fourth name, so a lookup
     * that assumes values follow line order would go wrong here.
     */
    public static final int abc_input_method_navigation_guard = 2131361792;
    public static final int abc_primary_text_disable_only_material_dark = 2131361878;
    public static final int abc_primary_text_disable_only_material_light = 2131361879;
    public static final int abc_primary_text_material_dark = 2131361880;
    public static final int abc_primary_text_material_light = 2131361881;
    /**
     * abc_search_url_text is in the higher run at 2131361882, while its _normal, _pressed and
     * _selected variants below take 2131361793 to 2131361795.
     */
    public static final int abc_search_url_text = 2131361882;
    public static final int abc_search_url_text_normal = 2131361793;
    public static final int abc_search_url_text_pressed = 2131361794;
    public static final int abc_search_url_text_selected = 2131361795;
    public static final int abc_secondary_text_material_dark = 2131361883;
    public static final int abc_secondary_text_material_light = 2131361884;
    /**
     * As a worked example of the pairing rule, accent_material_dark is 2131361796 and
     * accent_material_light is 2131361796 + 1 = 2131361797.
     */
    public static final int accent_material_dark = 2131361796;
    public static final int accent_material_light = 2131361797;
    /**
     * The three activity_viewer_ entries take the consecutive values 2131361798 to 2131361800,
     * between the accent and background pairs.
     */
    public static final int activity_viewer_background_black = 2131361798;
    public static final int activity_viewer_menu_text_white = 2131361799;
    public static final int activity_viewer_title_yellow = 2131361800;
    /**
     * Values continue without a gap up to button_material_light at 2131361812, in six dark and
     * light pairs.
     */
    public static final int background_floating_material_dark = 2131361801;
    public static final int background_floating_material_light = 2131361802;
    public static final int background_material_dark = 2131361803;
    public static final int background_material_light = 2131361804;
    public static final int bright_foreground_disabled_material_dark = 2131361805;
    public static final int bright_foreground_disabled_material_light = 2131361806;
    public static final int bright_foreground_inverse_material_dark = 2131361807;
    public static final int bright_foreground_inverse_material_light = 2131361808;
    public static final int bright_foreground_material_dark = 2131361809;
    public static final int bright_foreground_material_light = 2131361810;
    public static final int button_material_dark = 2131361811;
    public static final int button_material_light = 2131361812;
    /**
     * Values jump from 2131361812 to 2131361814, and no constant here has the value 2131361813.
     */
    public static final int design_fab_shadow_end_color = 2131361814;
    public static final int design_fab_shadow_mid_color = 2131361815;
    public static final int design_fab_shadow_start_color = 2131361816;
    public static final int design_fab_stroke_end_inner_color = 2131361817;
    public static final int design_fab_stroke_end_outer_color = 2131361818;
    public static final int design_fab_stroke_top_inner_color = 2131361819;
    public static final int design_fab_stroke_top_outer_color = 2131361820;
    public static final int design_snackbar_background_color = 2131361821;
    public static final int design_textinput_error_color_dark = 2131361822;
    public static final int design_textinput_error_color_light = 2131361823;
    public static final int dim_foreground_disabled_material_dark = 2131361824;
    public static final int dim_foreground_disabled_material_light = 2131361825;
    public static final int dim_foreground_material_dark = 2131361826;
    public static final int dim_foreground_material_light = 2131361827;
    /**
     * Values jump from 2131361827 to 2131361831, so 2131361828 to 2131361830 are taken by no
     * constant in this class.
     */
    public static final int foreground_material_dark = 2131361831;
    public static final int foreground_material_light = 2131361832;
    public static final int frag_contents_divider_grey = 2131361833;
    public static final int highlighted_text_material_dark = 2131361834;
    public static final int highlighted_text_material_light = 2131361835;
    public static final int hint_foreground_material_dark = 2131361836;
    public static final int hint_foreground_material_light = 2131361837;
    public static final int material_blue_grey_800 = 2131361839;
    public static final int material_blue_grey_900 = 2131361840;
    public static final int material_blue_grey_950 = 2131361841;
    public static final int material_deep_teal_200 = 2131361842;
    public static final int material_deep_teal_500 = 2131361843;
    /**
     * The material_grey_ shades follow string order, not number order: grey_100 is 2131361844,
     * grey_300 is 2131361845 and grey_50 is 2131361846.
     */
    public static final int material_grey_100 = 2131361844;
    public static final int material_grey_300 = 2131361845;
    public static final int material_grey_50 = 2131361846;
    public static final int material_grey_600 = 2131361847;
    public static final int material_grey_800 = 2131361848;
    public static final int material_grey_850 = 2131361849;
    public static final int material_grey_900 = 2131361850;
    /**
     * Values jump from 2131361850 to 2131361854, skipping 2131361851 to 2131361853.
     */
    public static final int primary_dark_material_dark = 2131361854;
    public static final int primary_dark_material_light = 2131361855;
    public static final int primary_material_dark = 2131361856;
    public static final int primary_material_light = 2131361857;
    public static final int primary_text_default_material_dark = 2131361858;
    public static final int primary_text_default_material_light = 2131361859;
    public static final int primary_text_disabled_material_dark = 2131361860;
    public static final int primary_text_disabled_material_light = 2131361861;
    public static final int ripple_material_dark = 2131361862;
    public static final int ripple_material_light = 2131361863;
    public static final int secondary_text_default_material_dark = 2131361864;
    public static final int secondary_text_default_material_light = 2131361865;
    public static final int secondary_text_disabled_material_dark = 2131361866;
    public static final int secondary_text_disabled_material_light = 2131361867;
    public static final int switch_thumb_disabled_material_dark = 2131361870;
    public static final int switch_thumb_disabled_material_light = 2131361871;
    /**
     * switch_thumb_material sits in the higher run at 2131361885 and 2131361886, between
     * switch_thumb_disabled and switch_thumb_normal by name but above both by value.
     */
    public static final int switch_thumb_material_dark = 2131361885;
    public static final int switch_thumb_material_light = 2131361886;
    /**
     * These are the last two values of the lower run, and 2131361874 is the only value between the
     * two runs that no constant takes.
     */
    public static final int switch_thumb_normal_material_dark = 2131361872;
    public static final int switch_thumb_normal_material_light = 2131361873;
}
