/*
 * Maps view names to fixed int identifiers through public static final fields that other code
 * reads by class name; the class has no methods and no instance fields. Most values are constant
 * expressions written at the declaration, so the compiler can copy them into the code that reads
 * them. Nine md_ fields are instead blank finals that the static initializer fills in when the
 * class is first initialized. Sorting the field names by character code puts their values in
 * ascending order too, but the numbers have gaps, so an id cannot be worked out from a neighbour's
 * id by arithmetic.
 */
package app.ui.dialog;

/**
 * R ids for the views.
 */
public final class ViewIds {

    public static final int accessibility_action_clickable_span = 2131230726;
    /**
     * The custom action suffixes are ordered as text, not as numbers: _0 gets 2131230727 and _1
     * gets 2131230728, then _10 through _19 take 2131230729 to 2131230738, so _2 is 2131230739 and
     * the id for action n is not 2131230727 plus n.
     */
    public static final int accessibility_custom_action_0 = 2131230727;
    public static final int accessibility_custom_action_1 = 2131230728;
    public static final int accessibility_custom_action_10 = 2131230729;
    public static final int accessibility_custom_action_11 = 2131230730;
    public static final int accessibility_custom_action_12 = 2131230731;
    public static final int accessibility_custom_action_13 = 2131230732;
    public static final int accessibility_custom_action_14 = 2131230733;
    public static final int accessibility_custom_action_15 = 2131230734;
    public static final int accessibility_custom_action_16 = 2131230735;
    public static final int accessibility_custom_action_17 = 2131230736;
    public static final int accessibility_custom_action_18 = 2131230737;
    public static final int accessibility_custom_action_19 = 2131230738;
    public static final int accessibility_custom_action_2 = 2131230739;
    public static final int accessibility_custom_action_20 = 2131230740;
    public static final int accessibility_custom_action_21 = 2131230741;
    public static final int accessibility_custom_action_22 = 2131230742;
    public static final int accessibility_custom_action_23 = 2131230743;
    public static final int accessibility_custom_action_24 = 2131230744;
    public static final int accessibility_custom_action_25 = 2131230745;
    public static final int accessibility_custom_action_26 = 2131230746;
    public static final int accessibility_custom_action_27 = 2131230747;
    public static final int accessibility_custom_action_28 = 2131230748;
    public static final int accessibility_custom_action_29 = 2131230749;
    /**
     * _3 comes after _29 and before _30 for the same text ordering; _30 and _31 close the run,
     * giving 32 custom action ids, _0 through _31.
     */
    public static final int accessibility_custom_action_3 = 2131230750;
    public static final int accessibility_custom_action_30 = 2131230751;
    public static final int accessibility_custom_action_31 = 2131230752;
    public static final int accessibility_custom_action_4 = 2131230753;
    public static final int accessibility_custom_action_5 = 2131230754;
    public static final int accessibility_custom_action_6 = 2131230755;
    public static final int accessibility_custom_action_7 = 2131230756;
    public static final int accessibility_custom_action_8 = 2131230757;
    public static final int accessibility_custom_action_9 = 2131230758;
    /**
     * The value jumps from 2131230758 to 2131230760 here, one of several gaps, so neighbouring
     * names do not imply neighbouring numbers.
     */
    public static final int action_bar = 2131230760;
    public static final int action_bar_activity_content = 2131230761;
    public static final int action_bar_container = 2131230762;
    public static final int action_bar_root = 2131230763;
    public static final int action_bar_spinner = 2131230764;
    public static final int action_bar_subtitle = 2131230765;
    public static final int action_bar_title = 2131230766;
    public static final int action_container = 2131230773;
    public static final int action_context_bar = 2131230774;
    public static final int action_divider = 2131230775;
    public static final int action_image = 2131230778;
    public static final int action_menu_divider = 2131230779;
    public static final int action_menu_presenter = 2131230780;
    public static final int action_mode_bar = 2131230781;
    public static final int action_mode_bar_stub = 2131230782;
    public static final int action_mode_close_button = 2131230783;
    public static final int action_text = 2131230792;
    public static final int actions = 2131230793;
    public static final int activity_chooser_view_content = 2131230794;
    public static final int add = 2131230796;
    public static final int alertTitle = 2131230799;
    public static final int async = 2131230803;
    public static final int blocking = 2131230807;
    /**
     * buttonPanel's 2131230856 follows blocking's 2131230807, which leaves 48 unused values
     * between two adjacent fields.
     */
    public static final int buttonPanel = 2131230856;
    public static final int checkbox = 2131230872;
    public static final int checked = 2131230873;
    public static final int chronometer = 2131230875;
    public static final int content = 2131230882;
    public static final int contentPanel = 2131230883;
    public static final int custom = 2131230885;
    public static final int customPanel = 2131230886;
    public static final int decor_content_parent = 2131230889;
    public static final int default_activity_button = 2131230890;
    public static final int dialog_button = 2131230898;
    public static final int edit_query = 2131230902;
    public static final int expand_activities_button = 2131230914;
    public static final int expanded_menu = 2131230915;
    public static final int forever = 2131230923;
    public static final int group_divider = 2131230931;
    public static final int home = 2131230935;
    public static final int icon = 2131230937;
    public static final int icon_group = 2131230939;
    public static final int image = 2131230942;
    public static final int info = 2131230953;
    public static final int italic = 2131230955;
    public static final int item_touch_helper_previous_elevation = 2131230956;
    public static final int line1 = 2131230964;
    public static final int line3 = 2131230965;
    public static final int listMode = 2131230970;
    public static final int list_item = 2131230971;
    public static final int literal = 2131230974;
    /**
     * These six are blank finals assigned in the static initializer rather than here, so they are
     * not constant expressions: they cannot label a switch case, the compiler does not copy their
     * values into other classes, and reading one first forces this class to be initialized.
     */
    public static final int md_button_layout, md_button_negative, md_button_neutral, md_button_positive, md_checkbox_prompt, md_content_layout;
    /**
     * md_control's 2131230983 comes right after md_content_layout's 2131230982 from the static
     * block, so the md_ ids run without a gap from 2131230977 up to 2131230992.
     */
    public static final int md_control = 2131230983;
    public static final int md_recyclerview_content = 2131230985;
    public static final int md_root = 2131230986;
    public static final int md_scrollview_content = 2131230987;
    public static final int md_scrollview_frame_content = 2131230988;
    public static final int md_text_message = 2131230989;
    /**
     * Only md_title gets its value here and so is a constant expression; md_icon_title,
     * md_text_title and md_title_layout are blank finals like the six above, set in the static
     * block.
     */
    public static final int md_icon_title, md_text_title, md_title = 2131230991, md_title_layout;
    public static final int message = 2131230994;
    public static final int multiply = 2131230999;
    public static final int none = 2131231007;
    public static final int normal = 2131231008;
    public static final int notification_background = 2131231009;
    public static final int notification_main_column = 2131231010;
    public static final int notification_main_column_container = 2131231011;
    public static final int off = 2131231012;
    public static final int on = 2131231013;
    public static final int parentPanel = 2131231028;
    public static final int progress_circular = 2131231034;
    public static final int progress_horizontal = 2131231035;
    public static final int radio = 2131231036;
    public static final int right_icon = 2131231040;
    public static final int right_side = 2131231041;
    public static final int screen = 2131231045;
    public static final int scrollIndicatorDown = 2131231049;
    public static final int scrollIndicatorUp = 2131231050;
    public static final int scrollView = 2131231051;
    public static final int search_badge = 2131231054;
    public static final int search_bar = 2131231055;
    public static final int search_button = 2131231056;
    public static final int search_close_btn = 2131231057;
    public static final int search_edit_frame = 2131231058;
    public static final int search_go_btn = 2131231059;
    public static final int search_mag_icon = 2131231060;
    public static final int search_plate = 2131231061;
    public static final int search_src_text = 2131231062;
    public static final int search_voice_btn = 2131231063;
    public static final int select_dialog_listview = 2131231066;
    public static final int shortcut = 2131231069;
    public static final int spacer = 2131231078;
    public static final int split_action_bar = 2131231080;
    public static final int src_atop = 2131231083;
    public static final int src_in = 2131231084;
    public static final int src_over = 2131231085;
    public static final int submenuarrow = 2131231091;
    public static final int submit_area = 2131231092;
    public static final int tabMode = 2131231094;
    public static final int tag_accessibility_actions = 2131231095;
    public static final int tag_accessibility_clickable_spans = 2131231096;
    public static final int tag_accessibility_heading = 2131231097;
    public static final int tag_accessibility_pane_title = 2131231098;
    public static final int tag_screen_reader_focusable = 2131231099;
    public static final int tag_transition_group = 2131231100;
    public static final int tag_unhandled_key_event_manager = 2131231101;
    public static final int tag_unhandled_key_listeners = 2131231102;
    public static final int text = 2131231103;
    public static final int text2 = 2131231104;
    public static final int textSpacerNoButtons = 2131231105;
    public static final int textSpacerNoTitle = 2131231106;
    public static final int time = 2131231122;
    public static final int title = 2131231124;
    public static final int titleDividerNoCustom = 2131231125;
    public static final int title_template = 2131231126;
    public static final int topPanel = 2131231130;
    public static final int unchecked = 2131231145;
    public static final int uniform = 2131231147;
    public static final int up = 2131231149;
    public static final int upper = 2131231150;
    /**
     * wrap_content holds the largest value in the class, 2131231158, and ends the list of fields
     * set at their declaration.
     */
    public static final int wrap_content = 2131231158;

    static {
        // Java requires each of the nine blank finals to be assigned exactly once on every path
        // through this block, so removing or repeating an assignment stops the class from
        // compiling.
        md_button_layout = 2131230977;
        md_button_negative = 2131230978;
        md_button_neutral = 2131230979;
        md_button_positive = 2131230980;
        md_checkbox_prompt = 2131230981;
        md_content_layout = 2131230982;
        md_icon_title = 2131230984;
        md_text_title = 2131230990;
        // md_title_layout's 2131230992 is one above md_title's 2131230991 from the field list and
        // is the top of the md_ range.
        md_title_layout = 2131230992;
    }
}
