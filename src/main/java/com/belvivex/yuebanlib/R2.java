/*
 * Supplies resource identifiers as int constants, one static nested class per resource kind
 * (array, attr, bool, color, dimen, drawable, id, integer, string), so a caller names a value as
 * R2.kind.name. Each initializer is a literal, so javac copies the number into every reading
 * class. The names can also appear where Java demands a constant expression, such as annotation
 * element values and switch labels. Inside a nested class the values rise by one per entry from a
 * multiple of 65536 plus one, and no two classes share that multiple, so no value repeats anywhere
 * in the table.
 */
package com.belvivex.yuebanlib;

import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.StringRes;

/**
 * Final, with nested classes as its only members; each nested class is its own namespace, so one
 * simple name can live in several of them with unrelated values, as id.mon (2131493078) and
 * string.mon (2132082746) do. A bare name therefore does not pick a value until its kind is given.
 * Because every field is a constant, a changed value reaches a calling class only when that class
 * is compiled again.
 */
public final class R2 {
  public static final class array {
    /**
     * Position 1 of the block: 2130903040 + 1. Like every block in the table, this one starts one
     * above its multiple of 65536, so a value whose lower 16 bits are zero never names an entry
     * here.
     */
    @ArrayRes
    public static final int addReferenceOrCheckout = 2130903041;
    
    /**
     * dashboardDataForChose (2130903042) sorts before dashboardDataUnitDefault (2130903043)
     * because uppercase 'F' has a lower character code than 'U'; callers must use both names
     * exactly as spelled here.
     */
    @ArrayRes
    public static final int dashboardDataForChose = 2130903042;
    
    @ArrayRes
    public static final int dashboardDataUnitDefault = 2130903043;
    
    /**
     * lunar_first_of_month and lunar_str sit at positions 4 and 5 (2130903044 and 2130903045) only
     * because their names sort there, 'f' before 's'; the numbers say nothing about how the two
     * arrays relate.
     */
    @ArrayRes
    public static final int lunar_first_of_month = 2130903044;
    
    @ArrayRes
    public static final int lunar_str = 2130903045;
    
    @ArrayRes
    public static final int mapTools = 2130903046;
    
    /**
     * month (2130903047) and month_string_array (2130903048) are two separate array ids, the
     * shorter name first because it is a prefix of the longer. Their +1 distance comes from
     * sorting alone, so a caller must never reach one by adding or subtracting from the other: a
     * name inserted between them would break that offset.
     */
    @ArrayRes
    public static final int month = 2130903047;
    
    @ArrayRes
    public static final int month_string_array = 2130903048;
    
    /**
     * Pairs by name with addReferenceOrCheckout, yet the two are eight apart (2130903041 and
     * 2130903049) because seven dashboard, lunar, mapTools and month names sort between them;
     * nothing in the table ties the two arrays together.
     */
    @ArrayRes
    public static final int removeReferenceOrCheckout = 2130903049;
    
    /**
     * Each name ending in _value sorts directly after its base name, giving adjacent ids:
     * 2130903050 and 2130903051 here, 2130903052 and 2130903053 for search_province, 2130903054
     * and 2130903055 for search_type. The table records only the ids; whether two paired arrays
     * hold the same number of items is set by the resources themselves, not checked here.
     */
    @ArrayRes
    public static final int search_distance = 2130903050;
    
    @ArrayRes
    public static final int search_distance_value = 2130903051;
    
    @ArrayRes
    public static final int search_province = 2130903052;
    
    @ArrayRes
    public static final int search_province_value = 2130903053;
    
    @ArrayRes
    public static final int search_type = 2130903054;
    
    @ArrayRes
    public static final int search_type_value = 2130903055;
    
    @ArrayRes
    public static final int solar_festival = 2130903056;
    
    @ArrayRes
    public static final int solar_term = 2130903057;
    
    @ArrayRes
    public static final int special_festivals = 2130903058;
    
    /**
     * sport_difficult_label and sport_difficult_value are 2130903059 and 2130903060; sport_type,
     * sport_type_res and sport_type_value follow as 2130903061 to 2130903063. Keeping the +1 rule
     * with a new name inside this run would mean moving every later array up by one.
     */
    @ArrayRes
    public static final int sport_difficult_label = 2130903059;
    
    @ArrayRes
    public static final int sport_difficult_value = 2130903060;
    
    @ArrayRes
    public static final int sport_type = 2130903061;
    
    @ArrayRes
    public static final int sport_type_res = 2130903062;
    
    @ArrayRes
    public static final int sport_type_value = 2130903063;
    
    /**
     * titles (2130903064, position 24) is an array id, unrelated to attr.title (2130969032) or
     * id.title (2131493218); the trailing s makes it a different identifier with its own number.
     */
    @ArrayRes
    public static final int titles = 2130903064;
    
    /**
     * trackDifficultyName (2130903065) and trackDifficultyValue (2130903066) precede the
     * trackSport names because 'D' sorts before 'S'; those three, trackSportType,
     * trackSportTypeNoIcon and trackSportTypeValue, then take 2130903067 to 2130903069.
     */
    @ArrayRes
    public static final int trackDifficultyName = 2130903065;
    
    @ArrayRes
    public static final int trackDifficultyValue = 2130903066;
    
    @ArrayRes
    public static final int trackSportType = 2130903067;
    
    @ArrayRes
    public static final int trackSportTypeNoIcon = 2130903068;
    
    @ArrayRes
    public static final int trackSportTypeValue = 2130903069;
    
    /**
     * Sorts after the track names because 'd' in tradi comes after 'c' in track, landing at
     * position 30: 2130903040 + 30 = 2130903070. Three festival arrays are spread through the
     * block by name alone: solar_festival 2130903056, special_festivals 2130903058 and this one.
     */
    @ArrayRes
    public static final int tradition_festival = 2130903070;
    
    /**
     * week_string_array (2130903071) and year_view_week_string_array (2130903072) are separate
     * arrays; the attr block's year_view_ entries, from 2130969112 up, are attributes and share
     * none of these numbers.
     */
    @ArrayRes
    public static final int week_string_array = 2130903071;
    
    /**
     * Closes the array block at position 32, 2130903072. The lower 16 bits leave room for
     * positions up to 65535, 65503 more than used, before the values would spill into the next
     * multiple of 65536, where the attr block lives.
     */
    @ArrayRes
    public static final int year_view_week_string_array = 2130903072;
  }
  public static final class attr {
    /**
     * Position 1: 2130968576 + 1 = 2130968577, exactly 65536 above the first array id 2130903041,
     * which shows how the blocks are laid one multiple of 65536 apart while positions restart at 1
     * in each.
     */
    @AttrRes
    public static final int actionBarDivider = 2130968577;
    
    @AttrRes
    public static final int actionBarItemBackground = 2130968578;
    
    @AttrRes
    public static final int actionBarPopupTheme = 2130968579;
    
    @AttrRes
    public static final int actionBarSize = 2130968580;
    
    @AttrRes
    public static final int actionBarSplitStyle = 2130968581;
    
    @AttrRes
    public static final int actionBarStyle = 2130968582;
    
    @AttrRes
    public static final int actionBarTabBarStyle = 2130968583;
    
    @AttrRes
    public static final int actionBarTabStyle = 2130968584;
    
    @AttrRes
    public static final int actionBarTabTextStyle = 2130968585;
    
    @AttrRes
    public static final int actionBarTheme = 2130968586;
    
    @AttrRes
    public static final int actionBarWidgetTheme = 2130968587;
    
    @AttrRes
    public static final int actionButtonStyle = 2130968588;
    
    @AttrRes
    public static final int actionDropDownStyle = 2130968589;
    
    @AttrRes
    public static final int actionLayout = 2130968590;
    
    @AttrRes
    public static final int actionMenuTextAppearance = 2130968591;
    
    @AttrRes
    public static final int actionMenuTextColor = 2130968592;
    
    /**
     * The actionMode attributes take positions 17 to 29 (2130968593 to 2130968605) in
     * character-code order, from actionModeBackground to actionModeWebSearchDrawable, thirteen
     * names in one run.
     */
    @AttrRes
    public static final int actionModeBackground = 2130968593;
    
    @AttrRes
    public static final int actionModeCloseButtonStyle = 2130968594;
    
    @AttrRes
    public static final int actionModeCloseDrawable = 2130968595;
    
    @AttrRes
    public static final int actionModeCopyDrawable = 2130968596;
    
    @AttrRes
    public static final int actionModeCutDrawable = 2130968597;
    
    @AttrRes
    public static final int actionModeFindDrawable = 2130968598;
    
    @AttrRes
    public static final int actionModePasteDrawable = 2130968599;
    
    @AttrRes
    public static final int actionModePopupWindowStyle = 2130968600;
    
    @AttrRes
    public static final int actionModeSelectAllDrawable = 2130968601;
    
    @AttrRes
    public static final int actionModeShareDrawable = 2130968602;
    
    @AttrRes
    public static final int actionModeSplitBackground = 2130968603;
    
    @AttrRes
    public static final int actionModeStyle = 2130968604;
    
    @AttrRes
    public static final int actionModeWebSearchDrawable = 2130968605;
    
    @AttrRes
    public static final int actionOverflowButtonStyle = 2130968606;
    
    @AttrRes
    public static final int actionOverflowMenuStyle = 2130968607;
    
    @AttrRes
    public static final int actionProviderClass = 2130968608;
    
    @AttrRes
    public static final int actionViewClass = 2130968609;
    
    @AttrRes
    public static final int activityChooserViewStyle = 2130968610;
    
    @AttrRes
    public static final int alertDialogButtonGroupStyle = 2130968611;
    
    @AttrRes
    public static final int alertDialogCenterButtons = 2130968612;
    
    @AttrRes
    public static final int alertDialogStyle = 2130968613;
    
    @AttrRes
    public static final int alertDialogTheme = 2130968614;
    
    @AttrRes
    public static final int allowStacking = 2130968615;
    
    /**
     * alpha and alphabeticModifiers (2130968616 and 2130968617) are distinct: the shorter name
     * sorts first because it is a prefix of the longer one, the same rule that puts month before
     * month_string_array among the arrays.
     */
    @AttrRes
    public static final int alpha = 2130968616;
    
    @AttrRes
    public static final int alphabeticModifiers = 2130968617;
    
    @AttrRes
    public static final int arrowHeadLength = 2130968618;
    
    @AttrRes
    public static final int arrowShaftLength = 2130968619;
    
    @AttrRes
    public static final int assetName = 2130968620;
    
    @AttrRes
    public static final int autoCompleteTextViewStyle = 2130968621;
    
    @AttrRes
    public static final int autoSizeMaxTextSize = 2130968622;
    
    @AttrRes
    public static final int autoSizeMinTextSize = 2130968623;
    
    @AttrRes
    public static final int autoSizePresetSizes = 2130968624;
    
    @AttrRes
    public static final int autoSizeStepGranularity = 2130968625;
    
    @AttrRes
    public static final int autoSizeTextType = 2130968626;
    
    @AttrRes
    public static final int background = 2130968627;
    
    @AttrRes
    public static final int backgroundSplit = 2130968628;
    
    @AttrRes
    public static final int backgroundStacked = 2130968629;
    
    @AttrRes
    public static final int backgroundTint = 2130968630;
    
    @AttrRes
    public static final int backgroundTintMode = 2130968631;
    
    @AttrRes
    public static final int barLength = 2130968632;
    
    /**
     * The five behavior_ attributes occupy 2130968633 to 2130968637, behavior_autoHide first since
     * 'a' is the lowest letter after the shared prefix, then hideable, overlapTop, peekHeight and
     * skipCollapsed.
     */
    @AttrRes
    public static final int behavior_autoHide = 2130968633;
    
    @AttrRes
    public static final int behavior_hideable = 2130968634;
    
    @AttrRes
    public static final int behavior_overlapTop = 2130968635;
    
    @AttrRes
    public static final int behavior_peekHeight = 2130968636;
    
    @AttrRes
    public static final int behavior_skipCollapsed = 2130968637;
    
    @AttrRes
    public static final int borderWidth = 2130968638;
    
    @AttrRes
    public static final int borderlessButtonStyle = 2130968639;
    
    @AttrRes
    public static final int bottomSheetDialogTheme = 2130968640;
    
    @AttrRes
    public static final int bottomSheetStyle = 2130968641;
    
    @AttrRes
    public static final int buttonBarButtonStyle = 2130968642;
    
    @AttrRes
    public static final int buttonBarNegativeButtonStyle = 2130968643;
    
    @AttrRes
    public static final int buttonBarNeutralButtonStyle = 2130968644;
    
    @AttrRes
    public static final int buttonBarPositiveButtonStyle = 2130968645;
    
    @AttrRes
    public static final int buttonBarStyle = 2130968646;
    
    @AttrRes
    public static final int buttonGravity = 2130968647;
    
    @AttrRes
    public static final int buttonIconDimen = 2130968648;
    
    @AttrRes
    public static final int buttonPanelSideLayout = 2130968649;
    
    @AttrRes
    public static final int buttonStyle = 2130968650;
    
    @AttrRes
    public static final int buttonStyleSmall = 2130968651;
    
    @AttrRes
    public static final int buttonTint = 2130968652;
    
    @AttrRes
    public static final int buttonTintMode = 2130968653;
    
    /**
     * Although the name ends in _id, this is an attribute identifier (2130968654, position 78),
     * not a view id; view ids live in R2.id from 2131492865 up, so this value cannot stand in for
     * one.
     */
    @AttrRes
    public static final int calendar_content_view_id = 2130968654;
    
    @AttrRes
    public static final int calendar_height = 2130968655;
    
    @AttrRes
    public static final int calendar_padding = 2130968656;
    
    @AttrRes
    public static final int calendar_show_mode = 2130968657;
    
    @AttrRes
    public static final int cardBackgroundColor = 2130968658;
    
    @AttrRes
    public static final int cardCornerRadius = 2130968659;
    
    @AttrRes
    public static final int cardElevation = 2130968660;
    
    @AttrRes
    public static final int cardMaxElevation = 2130968661;
    
    @AttrRes
    public static final int cardPreventCornerOverlap = 2130968662;
    
    @AttrRes
    public static final int cardUseCompatPadding = 2130968663;
    
    @AttrRes
    public static final int cardViewStyle = 2130968664;
    
    @AttrRes
    public static final int checkboxStyle = 2130968665;
    
    @AttrRes
    public static final int checkedTextViewStyle = 2130968666;
    
    /**
     * The seven ci_ names occupy positions 91 to 97 (2130968667 to 2130968673) in name order:
     * animator, animator_reverse, drawable, drawable_unselected, height, margin, width.
     */
    @AttrRes
    public static final int ci_animator = 2130968667;
    
    @AttrRes
    public static final int ci_animator_reverse = 2130968668;
    
    @AttrRes
    public static final int ci_drawable = 2130968669;
    
    @AttrRes
    public static final int ci_drawable_unselected = 2130968670;
    
    @AttrRes
    public static final int ci_height = 2130968671;
    
    @AttrRes
    public static final int ci_margin = 2130968672;
    
    @AttrRes
    public static final int ci_width = 2130968673;
    
    @AttrRes
    public static final int closeIcon = 2130968674;
    
    @AttrRes
    public static final int closeItemLayout = 2130968675;
    
    @AttrRes
    public static final int collapseContentDescription = 2130968676;
    
    @AttrRes
    public static final int collapseIcon = 2130968677;
    
    @AttrRes
    public static final int collapsedTitleGravity = 2130968678;
    
    @AttrRes
    public static final int collapsedTitleTextAppearance = 2130968679;
    
    /**
     * A field named color inside attr (2130968680) is unrelated to the nested class R2.color; Java
     * keeps fields and nested types apart, so R2.attr.color is an int while R2.color is a class
     * whose first member is 2131099649.
     */
    @AttrRes
    public static final int color = 2130968680;
    
    @AttrRes
    public static final int colorAccent = 2130968681;
    
    @AttrRes
    public static final int colorBackgroundFloating = 2130968682;
    
    @AttrRes
    public static final int colorButtonNormal = 2130968683;
    
    @AttrRes
    public static final int colorControlActivated = 2130968684;
    
    @AttrRes
    public static final int colorControlHighlight = 2130968685;
    
    @AttrRes
    public static final int colorControlNormal = 2130968686;
    
    @AttrRes
    public static final int colorError = 2130968687;
    
    @AttrRes
    public static final int colorPrimary = 2130968688;
    
    @AttrRes
    public static final int colorPrimaryDark = 2130968689;
    
    @AttrRes
    public static final int colorSwitchThumbNormal = 2130968690;
    
    @AttrRes
    public static final int commitIcon = 2130968691;
    
    @AttrRes
    public static final int constraintSet = 2130968692;
    
    @AttrRes
    public static final int contentDescription = 2130968693;
    
    @AttrRes
    public static final int contentInsetEnd = 2130968694;
    
    @AttrRes
    public static final int contentInsetEndWithActions = 2130968695;
    
    @AttrRes
    public static final int contentInsetLeft = 2130968696;
    
    @AttrRes
    public static final int contentInsetRight = 2130968697;
    
    @AttrRes
    public static final int contentInsetStart = 2130968698;
    
    @AttrRes
    public static final int contentInsetStartWithNavigation = 2130968699;
    
    /**
     * contentPadding and its four side variants take 2130968700 to 2130968704: the bare name first
     * as a prefix, then Bottom, Left, Right and Top in character order.
     */
    @AttrRes
    public static final int contentPadding = 2130968700;
    
    @AttrRes
    public static final int contentPaddingBottom = 2130968701;
    
    @AttrRes
    public static final int contentPaddingLeft = 2130968702;
    
    @AttrRes
    public static final int contentPaddingRight = 2130968703;
    
    @AttrRes
    public static final int contentPaddingTop = 2130968704;
    
    @AttrRes
    public static final int contentScrim = 2130968705;
    
    @AttrRes
    public static final int controlBackground = 2130968706;
    
    @AttrRes
    public static final int coordinatorLayoutStyle = 2130968707;
    
    @AttrRes
    public static final int counterEnabled = 2130968708;
    
    @AttrRes
    public static final int counterMaxLength = 2130968709;
    
    @AttrRes
    public static final int counterOverflowTextAppearance = 2130968710;
    
    @AttrRes
    public static final int counterTextAppearance = 2130968711;
    
    @AttrRes
    public static final int cropImageStyle = 2130968712;
    
    @AttrRes
    public static final int current_day_lunar_text_color = 2130968713;
    
    @AttrRes
    public static final int current_day_text_color = 2130968714;
    
    @AttrRes
    public static final int current_month_lunar_text_color = 2130968715;
    
    @AttrRes
    public static final int current_month_text_color = 2130968716;
    
    @AttrRes
    public static final int customNavigationLayout = 2130968717;
    
    @AttrRes
    public static final int day_text_size = 2130968718;
    
    @AttrRes
    public static final int defaultQueryHint = 2130968719;
    
    @AttrRes
    public static final int default_status = 2130968720;
    
    @AttrRes
    public static final int dialogPreferredPadding = 2130968721;
    
    @AttrRes
    public static final int dialogTheme = 2130968722;
    
    @AttrRes
    public static final int displayOptions = 2130968723;
    
    @AttrRes
    public static final int divider = 2130968724;
    
    @AttrRes
    public static final int dividerHorizontal = 2130968725;
    
    @AttrRes
    public static final int dividerPadding = 2130968726;
    
    @AttrRes
    public static final int dividerVertical = 2130968727;
    
    @AttrRes
    public static final int drawableSize = 2130968728;
    
    @AttrRes
    public static final int drawerArrowStyle = 2130968729;
    
    @AttrRes
    public static final int dropDownListViewStyle = 2130968730;
    
    @AttrRes
    public static final int dropdownListPreferredItemHeight = 2130968731;
    
    @AttrRes
    public static final int editTextBackground = 2130968732;
    
    @AttrRes
    public static final int editTextColor = 2130968733;
    
    @AttrRes
    public static final int editTextStyle = 2130968734;
    
    @AttrRes
    public static final int elevation = 2130968735;
    
    @AttrRes
    public static final int errorEnabled = 2130968736;
    
    @AttrRes
    public static final int errorTextAppearance = 2130968737;
    
    @AttrRes
    public static final int expandActivityOverflowButtonDrawable = 2130968738;
    
    @AttrRes
    public static final int expanded = 2130968739;
    
    @AttrRes
    public static final int expandedTitleGravity = 2130968740;
    
    @AttrRes
    public static final int expandedTitleMargin = 2130968741;
    
    @AttrRes
    public static final int expandedTitleMarginBottom = 2130968742;
    
    @AttrRes
    public static final int expandedTitleMarginEnd = 2130968743;
    
    @AttrRes
    public static final int expandedTitleMarginStart = 2130968744;
    
    @AttrRes
    public static final int expandedTitleMarginTop = 2130968745;
    
    @AttrRes
    public static final int expandedTitleTextAppearance = 2130968746;
    
    @AttrRes
    public static final int fabCustomSize = 2130968747;
    
    @AttrRes
    public static final int fabSize = 2130968748;
    
    @AttrRes
    public static final int fastScrollEnabled = 2130968749;
    
    @AttrRes
    public static final int fastScrollHorizontalThumbDrawable = 2130968750;
    
    @AttrRes
    public static final int fastScrollHorizontalTrackDrawable = 2130968751;
    
    @AttrRes
    public static final int fastScrollVerticalThumbDrawable = 2130968752;
    
    @AttrRes
    public static final int fastScrollVerticalTrackDrawable = 2130968753;
    
    /**
     * font, fontFamily and the six fontProvider names take positions 178 to 185 (2130968754 to
     * 2130968761), ahead of fontStyle and fontWeight at 2130968762 and 2130968763 because 'P'
     * sorts before 'S' and 'W'.
     */
    @AttrRes
    public static final int font = 2130968754;
    
    @AttrRes
    public static final int fontFamily = 2130968755;
    
    @AttrRes
    public static final int fontProviderAuthority = 2130968756;
    
    @AttrRes
    public static final int fontProviderCerts = 2130968757;
    
    @AttrRes
    public static final int fontProviderFetchStrategy = 2130968758;
    
    @AttrRes
    public static final int fontProviderFetchTimeout = 2130968759;
    
    @AttrRes
    public static final int fontProviderPackage = 2130968760;
    
    @AttrRes
    public static final int fontProviderQuery = 2130968761;
    
    @AttrRes
    public static final int fontStyle = 2130968762;
    
    @AttrRes
    public static final int fontWeight = 2130968763;
    
    @AttrRes
    public static final int foregroundInsidePadding = 2130968764;
    
    @AttrRes
    public static final int gapBetweenBars = 2130968765;
    
    @AttrRes
    public static final int gesture_mode = 2130968766;
    
    @AttrRes
    public static final int goIcon = 2130968767;
    
    @AttrRes
    public static final int headerLayout = 2130968768;
    
    @AttrRes
    public static final int height = 2130968769;
    
    @AttrRes
    public static final int hideOnContentScroll = 2130968770;
    
    @AttrRes
    public static final int highlightColor = 2130968771;
    
    @AttrRes
    public static final int hintAnimationEnabled = 2130968772;
    
    @AttrRes
    public static final int hintEnabled = 2130968773;
    
    @AttrRes
    public static final int hintTextAppearance = 2130968774;
    
    @AttrRes
    public static final int homeAsUpIndicator = 2130968775;
    
    @AttrRes
    public static final int homeLayout = 2130968776;
    
    @AttrRes
    public static final int icon = 2130968777;
    
    @AttrRes
    public static final int iconScale = 2130968778;
    
    @AttrRes
    public static final int iconTint = 2130968779;
    
    @AttrRes
    public static final int iconTintMode = 2130968780;
    
    @AttrRes
    public static final int iconifiedByDefault = 2130968781;
    
    @AttrRes
    public static final int imageButtonStyle = 2130968782;
    
    @AttrRes
    public static final int indeterminateProgressStyle = 2130968783;
    
    @AttrRes
    public static final int initialActivityCount = 2130968784;
    
    @AttrRes
    public static final int insetForeground = 2130968785;
    
    @AttrRes
    public static final int isLightTheme = 2130968786;
    
    @AttrRes
    public static final int itemBackground = 2130968787;
    
    @AttrRes
    public static final int itemIconTint = 2130968788;
    
    @AttrRes
    public static final int itemPadding = 2130968789;
    
    @AttrRes
    public static final int itemTextAppearance = 2130968790;
    
    @AttrRes
    public static final int itemTextColor = 2130968791;
    
    @AttrRes
    public static final int keylines = 2130968792;
    
    /**
     * layout (2130968793) and layoutManager (2130968794) come before every layout_ name because a
     * string's end and 'M' both sort ahead of '_'; the layout_ run then starts at position 219
     * with layout_anchor, 2130968795.
     */
    @AttrRes
    public static final int layout = 2130968793;
    
    @AttrRes
    public static final int layoutManager = 2130968794;
    
    @AttrRes
    public static final int layout_anchor = 2130968795;
    
    @AttrRes
    public static final int layout_anchorGravity = 2130968796;
    
    @AttrRes
    public static final int layout_behavior = 2130968797;
    
    @AttrRes
    public static final int layout_collapseMode = 2130968798;
    
    @AttrRes
    public static final int layout_collapseParallaxMultiplier = 2130968799;
    
    /**
     * The layout_constraint names fill positions 224 to 257 (2130968800 to 2130968833) as one run
     * of 34. Keeping the +1 rule with another name inside it would mean moving every later
     * attribute up one, beginning with layout_dodgeInsetEdges at 2130968834.
     */
    @AttrRes
    public static final int layout_constraintBaseline_creator = 2130968800;
    
    @AttrRes
    public static final int layout_constraintBaseline_toBaselineOf = 2130968801;
    
    @AttrRes
    public static final int layout_constraintBottom_creator = 2130968802;
    
    @AttrRes
    public static final int layout_constraintBottom_toBottomOf = 2130968803;
    
    @AttrRes
    public static final int layout_constraintBottom_toTopOf = 2130968804;
    
    @AttrRes
    public static final int layout_constraintDimensionRatio = 2130968805;
    
    @AttrRes
    public static final int layout_constraintEnd_toEndOf = 2130968806;
    
    @AttrRes
    public static final int layout_constraintEnd_toStartOf = 2130968807;
    
    @AttrRes
    public static final int layout_constraintGuide_begin = 2130968808;
    
    @AttrRes
    public static final int layout_constraintGuide_end = 2130968809;
    
    @AttrRes
    public static final int layout_constraintGuide_percent = 2130968810;
    
    @AttrRes
    public static final int layout_constraintHeight_default = 2130968811;
    
    @AttrRes
    public static final int layout_constraintHeight_max = 2130968812;
    
    @AttrRes
    public static final int layout_constraintHeight_min = 2130968813;
    
    @AttrRes
    public static final int layout_constraintHorizontal_bias = 2130968814;
    
    @AttrRes
    public static final int layout_constraintHorizontal_chainStyle = 2130968815;
    
    @AttrRes
    public static final int layout_constraintHorizontal_weight = 2130968816;
    
    @AttrRes
    public static final int layout_constraintLeft_creator = 2130968817;
    
    @AttrRes
    public static final int layout_constraintLeft_toLeftOf = 2130968818;
    
    @AttrRes
    public static final int layout_constraintLeft_toRightOf = 2130968819;
    
    @AttrRes
    public static final int layout_constraintRight_creator = 2130968820;
    
    @AttrRes
    public static final int layout_constraintRight_toLeftOf = 2130968821;
    
    @AttrRes
    public static final int layout_constraintRight_toRightOf = 2130968822;
    
    @AttrRes
    public static final int layout_constraintStart_toEndOf = 2130968823;
    
    @AttrRes
    public static final int layout_constraintStart_toStartOf = 2130968824;
    
    @AttrRes
    public static final int layout_constraintTop_creator = 2130968825;
    
    @AttrRes
    public static final int layout_constraintTop_toBottomOf = 2130968826;
    
    @AttrRes
    public static final int layout_constraintTop_toTopOf = 2130968827;
    
    @AttrRes
    public static final int layout_constraintVertical_bias = 2130968828;
    
    @AttrRes
    public static final int layout_constraintVertical_chainStyle = 2130968829;
    
    @AttrRes
    public static final int layout_constraintVertical_weight = 2130968830;
    
    @AttrRes
    public static final int layout_constraintWidth_default = 2130968831;
    
    @AttrRes
    public static final int layout_constraintWidth_max = 2130968832;
    
    @AttrRes
    public static final int layout_constraintWidth_min = 2130968833;
    
    @AttrRes
    public static final int layout_dodgeInsetEdges = 2130968834;
    
    @AttrRes
    public static final int layout_editor_absoluteX = 2130968835;
    
    @AttrRes
    public static final int layout_editor_absoluteY = 2130968836;
    
    @AttrRes
    public static final int layout_goneMarginBottom = 2130968837;
    
    @AttrRes
    public static final int layout_goneMarginEnd = 2130968838;
    
    @AttrRes
    public static final int layout_goneMarginLeft = 2130968839;
    
    @AttrRes
    public static final int layout_goneMarginRight = 2130968840;
    
    @AttrRes
    public static final int layout_goneMarginStart = 2130968841;
    
    @AttrRes
    public static final int layout_goneMarginTop = 2130968842;
    
    @AttrRes
    public static final int layout_insetEdge = 2130968843;
    
    @AttrRes
    public static final int layout_keyline = 2130968844;
    
    @AttrRes
    public static final int layout_optimizationLevel = 2130968845;
    
    @AttrRes
    public static final int layout_scrollFlags = 2130968846;
    
    @AttrRes
    public static final int layout_scrollInterpolator = 2130968847;
    
    @AttrRes
    public static final int listChoiceBackgroundIndicator = 2130968848;
    
    @AttrRes
    public static final int listDividerAlertDialog = 2130968849;
    
    @AttrRes
    public static final int listItemLayout = 2130968850;
    
    @AttrRes
    public static final int listLayout = 2130968851;
    
    @AttrRes
    public static final int listMenuViewStyle = 2130968852;
    
    @AttrRes
    public static final int listPopupWindowStyle = 2130968853;
    
    @AttrRes
    public static final int listPreferredItemHeight = 2130968854;
    
    @AttrRes
    public static final int listPreferredItemHeightLarge = 2130968855;
    
    @AttrRes
    public static final int listPreferredItemHeightSmall = 2130968856;
    
    @AttrRes
    public static final int listPreferredItemPaddingLeft = 2130968857;
    
    @AttrRes
    public static final int listPreferredItemPaddingRight = 2130968858;
    
    @AttrRes
    public static final int llRatio = 2130968859;
    
    @AttrRes
    public static final int logo = 2130968860;
    
    @AttrRes
    public static final int logoDescription = 2130968861;
    
    @AttrRes
    public static final int lunar_text_size = 2130968862;
    
    @AttrRes
    public static final int maxActionInlineWidth = 2130968863;
    
    @AttrRes
    public static final int maxButtonHeight = 2130968864;
    
    /**
     * max_ names sort ahead of min_ names, so the upper-bound attributes carry the smaller ids:
     * max_select_range 2130968865 against min_select_range 2130968871, max_year 2130968866 against
     * min_year 2130968872. The numbers order names, not meaning, so comparing two ids says nothing
     * about which bound is which.
     */
    @AttrRes
    public static final int max_select_range = 2130968865;
    
    @AttrRes
    public static final int max_year = 2130968866;
    
    @AttrRes
    public static final int max_year_day = 2130968867;
    
    @AttrRes
    public static final int max_year_month = 2130968868;
    
    @AttrRes
    public static final int measureWithLargestChild = 2130968869;
    
    @AttrRes
    public static final int menu = 2130968870;
    
    @AttrRes
    public static final int min_select_range = 2130968871;
    
    @AttrRes
    public static final int min_year = 2130968872;
    
    @AttrRes
    public static final int min_year_day = 2130968873;
    
    @AttrRes
    public static final int min_year_month = 2130968874;
    
    /**
     * month_view, month_view_scrollable and month_view_show_mode are 2130968875 to 2130968877;
     * week_view sits at 2130969079 and year_view at 2130969112, so names built the same way need
     * not have nearby ids.
     */
    @AttrRes
    public static final int month_view = 2130968875;
    
    @AttrRes
    public static final int month_view_scrollable = 2130968876;
    
    @AttrRes
    public static final int month_view_show_mode = 2130968877;
    
    @AttrRes
    public static final int multiChoiceItemLayout = 2130968878;
    
    @AttrRes
    public static final int navigationContentDescription = 2130968879;
    
    @AttrRes
    public static final int navigationIcon = 2130968880;
    
    @AttrRes
    public static final int navigationMode = 2130968881;
    
    @AttrRes
    public static final int numericModifiers = 2130968882;
    
    @AttrRes
    public static final int other_month_lunar_text_color = 2130968883;
    
    @AttrRes
    public static final int other_month_text_color = 2130968884;
    
    @AttrRes
    public static final int overlapAnchor = 2130968885;
    
    @AttrRes
    public static final int paddingBottomNoButtons = 2130968886;
    
    @AttrRes
    public static final int paddingEnd = 2130968887;
    
    @AttrRes
    public static final int paddingStart = 2130968888;
    
    @AttrRes
    public static final int paddingTopNoTitle = 2130968889;
    
    @AttrRes
    public static final int panEnabled = 2130968890;
    
    @AttrRes
    public static final int panelBackground = 2130968891;
    
    @AttrRes
    public static final int panelMenuListTheme = 2130968892;
    
    @AttrRes
    public static final int panelMenuListWidth = 2130968893;
    
    @AttrRes
    public static final int parentsPadding = 2130968894;
    
    @AttrRes
    public static final int passwordToggleContentDescription = 2130968895;
    
    @AttrRes
    public static final int passwordToggleDrawable = 2130968896;
    
    @AttrRes
    public static final int passwordToggleEnabled = 2130968897;
    
    @AttrRes
    public static final int passwordToggleTint = 2130968898;
    
    @AttrRes
    public static final int passwordToggleTintMode = 2130968899;
    
    /**
     * The picture_ attribute run spans positions 324 to 346 (2130968900 to 2130968922), 23
     * entries; picture_statusFontColor comes before picture_status_color because 'F' sorts before
     * '_'.
     */
    @AttrRes
    public static final int picture_ac_preview_bottom_bg = 2130968900;
    
    @AttrRes
    public static final int picture_ac_preview_complete_textColor = 2130968901;
    
    @AttrRes
    public static final int picture_ac_preview_title_bg = 2130968902;
    
    @AttrRes
    public static final int picture_ac_preview_title_textColor = 2130968903;
    
    @AttrRes
    public static final int picture_arrow_down_icon = 2130968904;
    
    @AttrRes
    public static final int picture_arrow_up_icon = 2130968905;
    
    @AttrRes
    public static final int picture_bottom_bg = 2130968906;
    
    @AttrRes
    public static final int picture_checked_style = 2130968907;
    
    @AttrRes
    public static final int picture_complete_textColor = 2130968908;
    
    @AttrRes
    public static final int picture_crop_status_color = 2130968909;
    
    @AttrRes
    public static final int picture_crop_title_color = 2130968910;
    
    @AttrRes
    public static final int picture_crop_toolbar_bg = 2130968911;
    
    @AttrRes
    public static final int picture_folder_checked_dot = 2130968912;
    
    @AttrRes
    public static final int picture_leftBack_icon = 2130968913;
    
    @AttrRes
    public static final int picture_num_style = 2130968914;
    
    @AttrRes
    public static final int picture_preview_leftBack_icon = 2130968915;
    
    @AttrRes
    public static final int picture_preview_textColor = 2130968916;
    
    @AttrRes
    public static final int picture_right_textColor = 2130968917;
    
    @AttrRes
    public static final int picture_statusFontColor = 2130968918;
    
    @AttrRes
    public static final int picture_status_color = 2130968919;
    
    @AttrRes
    public static final int picture_style_checkNumMode = 2130968920;
    
    @AttrRes
    public static final int picture_style_numComplete = 2130968921;
    
    @AttrRes
    public static final int picture_title_textColor = 2130968922;
    
    @AttrRes
    public static final int popupMenuStyle = 2130968923;
    
    @AttrRes
    public static final int popupTheme = 2130968924;
    
    @AttrRes
    public static final int popupWindowStyle = 2130968925;
    
    @AttrRes
    public static final int preserveIconSpacing = 2130968926;
    
    @AttrRes
    public static final int pressedTranslationZ = 2130968927;
    
    @AttrRes
    public static final int progressBarPadding = 2130968928;
    
    @AttrRes
    public static final int progressBarStyle = 2130968929;
    
    @AttrRes
    public static final int queryBackground = 2130968930;
    
    @AttrRes
    public static final int queryHint = 2130968931;
    
    @AttrRes
    public static final int quickScaleEnabled = 2130968932;
    
    @AttrRes
    public static final int radioButtonStyle = 2130968933;
    
    @AttrRes
    public static final int ratingBarStyle = 2130968934;
    
    @AttrRes
    public static final int ratingBarStyleIndicator = 2130968935;
    
    @AttrRes
    public static final int ratingBarStyleSmall = 2130968936;
    
    @AttrRes
    public static final int ratio = 2130968937;
    
    @AttrRes
    public static final int reverseLayout = 2130968938;
    
    @AttrRes
    public static final int rippleColor = 2130968939;
    
    /**
     * The five scheme_ attributes (2130968940 to 2130968944) precede scrimAnimationDuration
     * because 'h' in sch sorts before 'r' in scr; scheme_lunar_text_color leads and
     * scheme_theme_color closes the run.
     */
    @AttrRes
    public static final int scheme_lunar_text_color = 2130968940;
    
    @AttrRes
    public static final int scheme_month_text_color = 2130968941;
    
    @AttrRes
    public static final int scheme_text = 2130968942;
    
    @AttrRes
    public static final int scheme_text_color = 2130968943;
    
    @AttrRes
    public static final int scheme_theme_color = 2130968944;
    
    @AttrRes
    public static final int scrimAnimationDuration = 2130968945;
    
    @AttrRes
    public static final int scrimVisibleHeightTrigger = 2130968946;
    
    @AttrRes
    public static final int searchHintIcon = 2130968947;
    
    @AttrRes
    public static final int searchIcon = 2130968948;
    
    @AttrRes
    public static final int searchViewStyle = 2130968949;
    
    @AttrRes
    public static final int seekBarStyle = 2130968950;
    
    /**
     * sel_buttonRetryText, sel_footerLayout and sel_loadingText (2130968951 to 2130968953) come
     * before select_mode (2130968954) because '_' sorts before 'e'. select_mode is also separate
     * from id.single_mode, id.range_mode and id.default_mode, which are view ids in another block.
     */
    @AttrRes
    public static final int sel_buttonRetryText = 2130968951;
    
    @AttrRes
    public static final int sel_footerLayout = 2130968952;
    
    @AttrRes
    public static final int sel_loadingText = 2130968953;
    
    @AttrRes
    public static final int select_mode = 2130968954;
    
    @AttrRes
    public static final int selectableItemBackground = 2130968955;
    
    @AttrRes
    public static final int selectableItemBackgroundBorderless = 2130968956;
    
    @AttrRes
    public static final int selected_lunar_text_color = 2130968957;
    
    @AttrRes
    public static final int selected_text_color = 2130968958;
    
    @AttrRes
    public static final int selected_theme_color = 2130968959;
    
    @AttrRes
    public static final int shift = 2130968960;
    
    @AttrRes
    public static final int showAsAction = 2130968961;
    
    @AttrRes
    public static final int showCircle = 2130968962;
    
    @AttrRes
    public static final int showDividers = 2130968963;
    
    @AttrRes
    public static final int showHandles = 2130968964;
    
    @AttrRes
    public static final int showText = 2130968965;
    
    @AttrRes
    public static final int showThirds = 2130968966;
    
    @AttrRes
    public static final int showTitle = 2130968967;
    
    @AttrRes
    public static final int singleChoiceItemLayout = 2130968968;
    
    @AttrRes
    public static final int spanCount = 2130968969;
    
    @AttrRes
    public static final int spinBars = 2130968970;
    
    @AttrRes
    public static final int spinnerDropDownItemStyle = 2130968971;
    
    @AttrRes
    public static final int spinnerStyle = 2130968972;
    
    @AttrRes
    public static final int splitTrack = 2130968973;
    
    /**
     * src (2130968974) and srcCompat (2130968975) are distinct attributes; the id block separately
     * holds src_atop, src_in and src_over (2131493192 to 2131493194), which share only the prefix.
     */
    @AttrRes
    public static final int src = 2130968974;
    
    @AttrRes
    public static final int srcCompat = 2130968975;
    
    @AttrRes
    public static final int stackFromEnd = 2130968976;
    
    @AttrRes
    public static final int state_above_anchor = 2130968977;
    
    @AttrRes
    public static final int state_collapsed = 2130968978;
    
    @AttrRes
    public static final int state_collapsible = 2130968979;
    
    @AttrRes
    public static final int statusBarBackground = 2130968980;
    
    @AttrRes
    public static final int statusBarScrim = 2130968981;
    
    @AttrRes
    public static final int subMenuArrow = 2130968982;
    
    @AttrRes
    public static final int submitBackground = 2130968983;
    
    @AttrRes
    public static final int subtitle = 2130968984;
    
    @AttrRes
    public static final int subtitleTextAppearance = 2130968985;
    
    @AttrRes
    public static final int subtitleTextColor = 2130968986;
    
    @AttrRes
    public static final int subtitleTextStyle = 2130968987;
    
    @AttrRes
    public static final int suggestionRowLayout = 2130968988;
    
    @AttrRes
    public static final int switchMinWidth = 2130968989;
    
    @AttrRes
    public static final int switchPadding = 2130968990;
    
    @AttrRes
    public static final int switchStyle = 2130968991;
    
    @AttrRes
    public static final int switchTextAppearance = 2130968992;
    
    @AttrRes
    public static final int tabBackground = 2130968993;
    
    @AttrRes
    public static final int tabContentStart = 2130968994;
    
    @AttrRes
    public static final int tabGravity = 2130968995;
    
    @AttrRes
    public static final int tabIndicatorColor = 2130968996;
    
    @AttrRes
    public static final int tabIndicatorHeight = 2130968997;
    
    @AttrRes
    public static final int tabMaxWidth = 2130968998;
    
    @AttrRes
    public static final int tabMinWidth = 2130968999;
    
    @AttrRes
    public static final int tabMode = 2130969000;
    
    @AttrRes
    public static final int tabPadding = 2130969001;
    
    @AttrRes
    public static final int tabPaddingBottom = 2130969002;
    
    @AttrRes
    public static final int tabPaddingEnd = 2130969003;
    
    @AttrRes
    public static final int tabPaddingStart = 2130969004;
    
    @AttrRes
    public static final int tabPaddingTop = 2130969005;
    
    @AttrRes
    public static final int tabSelectedTextColor = 2130969006;
    
    @AttrRes
    public static final int tabTextAppearance = 2130969007;
    
    @AttrRes
    public static final int tabTextColor = 2130969008;
    
    @AttrRes
    public static final int textAllCaps = 2130969009;
    
    @AttrRes
    public static final int textAppearanceLargePopupMenu = 2130969010;
    
    @AttrRes
    public static final int textAppearanceListItem = 2130969011;
    
    @AttrRes
    public static final int textAppearanceListItemSecondary = 2130969012;
    
    @AttrRes
    public static final int textAppearanceListItemSmall = 2130969013;
    
    @AttrRes
    public static final int textAppearancePopupMenuHeader = 2130969014;
    
    @AttrRes
    public static final int textAppearanceSearchResultSubtitle = 2130969015;
    
    @AttrRes
    public static final int textAppearanceSearchResultTitle = 2130969016;
    
    @AttrRes
    public static final int textAppearanceSmallPopupMenu = 2130969017;
    
    @AttrRes
    public static final int textColorAlertDialogListItem = 2130969018;
    
    @AttrRes
    public static final int textColorError = 2130969019;
    
    @AttrRes
    public static final int textColorSearchUrl = 2130969020;
    
    /**
     * Position 445, so 2130968576 + 445 = 2130969021. The same check works for any entry added by
     * hand: its value minus the block base must equal its position, for example tabMode at
     * 2130969000 sits at 424.
     */
    @AttrRes
    public static final int theme = 2130969021;
    
    @AttrRes
    public static final int thickness = 2130969022;
    
    @AttrRes
    public static final int thumbTextPadding = 2130969023;
    
    @AttrRes
    public static final int thumbTint = 2130969024;
    
    @AttrRes
    public static final int thumbTintMode = 2130969025;
    
    @AttrRes
    public static final int tickMark = 2130969026;
    
    @AttrRes
    public static final int tickMarkTint = 2130969027;
    
    @AttrRes
    public static final int tickMarkTintMode = 2130969028;
    
    @AttrRes
    public static final int tileBackgroundColor = 2130969029;
    
    @AttrRes
    public static final int tint = 2130969030;
    
    @AttrRes
    public static final int tintMode = 2130969031;
    
    @AttrRes
    public static final int title = 2130969032;
    
    @AttrRes
    public static final int titleEnabled = 2130969033;
    
    @AttrRes
    public static final int titleMargin = 2130969034;
    
    @AttrRes
    public static final int titleMarginBottom = 2130969035;
    
    @AttrRes
    public static final int titleMarginEnd = 2130969036;
    
    @AttrRes
    public static final int titleMarginStart = 2130969037;
    
    @AttrRes
    public static final int titleMarginTop = 2130969038;
    
    @AttrRes
    public static final int titleMargins = 2130969039;
    
    @AttrRes
    public static final int titleTextAppearance = 2130969040;
    
    @AttrRes
    public static final int titleTextColor = 2130969041;
    
    @AttrRes
    public static final int titleTextStyle = 2130969042;
    
    @AttrRes
    public static final int toolbarId = 2130969043;
    
    @AttrRes
    public static final int toolbarNavigationButtonStyle = 2130969044;
    
    @AttrRes
    public static final int toolbarStyle = 2130969045;
    
    @AttrRes
    public static final int tooltipForegroundColor = 2130969046;
    
    @AttrRes
    public static final int tooltipFrameBackground = 2130969047;
    
    @AttrRes
    public static final int tooltipText = 2130969048;
    
    @AttrRes
    public static final int track = 2130969049;
    
    @AttrRes
    public static final int trackTint = 2130969050;
    
    @AttrRes
    public static final int trackTintMode = 2130969051;
    
    @AttrRes
    public static final int ucrop_artv_ratio_title = 2130969052;
    
    @AttrRes
    public static final int ucrop_artv_ratio_x = 2130969053;
    
    @AttrRes
    public static final int ucrop_artv_ratio_y = 2130969054;
    
    @AttrRes
    public static final int ucrop_aspect_ratio_x = 2130969055;
    
    @AttrRes
    public static final int ucrop_aspect_ratio_y = 2130969056;
    
    @AttrRes
    public static final int ucrop_circle_dimmed_layer = 2130969057;
    
    @AttrRes
    public static final int ucrop_dimmed_color = 2130969058;
    
    @AttrRes
    public static final int ucrop_frame_color = 2130969059;
    
    @AttrRes
    public static final int ucrop_frame_stroke_size = 2130969060;
    
    @AttrRes
    public static final int ucrop_grid_color = 2130969061;
    
    @AttrRes
    public static final int ucrop_grid_column_count = 2130969062;
    
    @AttrRes
    public static final int ucrop_grid_row_count = 2130969063;
    
    @AttrRes
    public static final int ucrop_grid_stroke_size = 2130969064;
    
    @AttrRes
    public static final int ucrop_show_frame = 2130969065;
    
    @AttrRes
    public static final int ucrop_show_grid = 2130969066;
    
    @AttrRes
    public static final int ucrop_show_oval_crop_frame = 2130969067;
    
    /**
     * useCompatPadding (2130969068, position 492) and cardUseCompatPadding (2130968663, position
     * 87) are two attributes, not one with a prefix; 405 positions separate them.
     */
    @AttrRes
    public static final int useCompatPadding = 2130969068;
    
    @AttrRes
    public static final int viewInflaterClass = 2130969069;
    
    @AttrRes
    public static final int voiceIcon = 2130969070;
    
    /**
     * The week_ attributes fill 2130969071 to 2130969080, ten names from week_background to
     * week_view_scrollable; week_bar_ names come before week_line_ because 'b' precedes 'l'.
     */
    @AttrRes
    public static final int week_background = 2130969071;
    
    @AttrRes
    public static final int week_bar_height = 2130969072;
    
    @AttrRes
    public static final int week_bar_view = 2130969073;
    
    @AttrRes
    public static final int week_line_background = 2130969074;
    
    @AttrRes
    public static final int week_line_margin = 2130969075;
    
    @AttrRes
    public static final int week_start_with = 2130969076;
    
    @AttrRes
    public static final int week_text_color = 2130969077;
    
    @AttrRes
    public static final int week_text_size = 2130969078;
    
    @AttrRes
    public static final int week_view = 2130969079;
    
    @AttrRes
    public static final int week_view_scrollable = 2130969080;
    
    /**
     * The ten window attributes span 2130969081 to 2130969090, from windowActionBar to
     * windowNoTitle; windowActionBar precedes windowActionBarOverlay as its prefix.
     */
    @AttrRes
    public static final int windowActionBar = 2130969081;
    
    @AttrRes
    public static final int windowActionBarOverlay = 2130969082;
    
    @AttrRes
    public static final int windowActionModeOverlay = 2130969083;
    
    @AttrRes
    public static final int windowFixedHeightMajor = 2130969084;
    
    @AttrRes
    public static final int windowFixedHeightMinor = 2130969085;
    
    @AttrRes
    public static final int windowFixedWidthMajor = 2130969086;
    
    @AttrRes
    public static final int windowFixedWidthMinor = 2130969087;
    
    @AttrRes
    public static final int windowMinWidthMajor = 2130969088;
    
    @AttrRes
    public static final int windowMinWidthMinor = 2130969089;
    
    @AttrRes
    public static final int windowNoTitle = 2130969090;
    
    /**
     * The yb_ attributes run from position 515 to 535 (2130969091 to 2130969111), 21 names; the
     * two indexBar ones lead because 'i' sorts before 'p', and the block places all of them ahead
     * of year_view since 'b' precedes 'e'.
     */
    @AttrRes
    public static final int yb_indexBarPressBackground = 2130969091;
    
    @AttrRes
    public static final int yb_indexBarTextSize = 2130969092;
    
    @AttrRes
    public static final int yb_pstsDividerColor = 2130969093;
    
    @AttrRes
    public static final int yb_pstsDividerPadding = 2130969094;
    
    @AttrRes
    public static final int yb_pstsDividerWidth = 2130969095;
    
    @AttrRes
    public static final int yb_pstsIndicatorColor = 2130969096;
    
    @AttrRes
    public static final int yb_pstsIndicatorHeight = 2130969097;
    
    @AttrRes
    public static final int yb_pstsIndicatorPadding = 2130969098;
    
    @AttrRes
    public static final int yb_pstsPaddingMiddle = 2130969099;
    
    @AttrRes
    public static final int yb_pstsScrollOffset = 2130969100;
    
    @AttrRes
    public static final int yb_pstsShouldExpand = 2130969101;
    
    @AttrRes
    public static final int yb_pstsTabBackground = 2130969102;
    
    @AttrRes
    public static final int yb_pstsTabPaddingLeftRight = 2130969103;
    
    @AttrRes
    public static final int yb_pstsTabTextAllCaps = 2130969104;
    
    @AttrRes
    public static final int yb_pstsTabTextAlpha = 2130969105;
    
    @AttrRes
    public static final int yb_pstsTabTextColor = 2130969106;
    
    @AttrRes
    public static final int yb_pstsTabTextFontFamily = 2130969107;
    
    @AttrRes
    public static final int yb_pstsTabTextSize = 2130969108;
    
    @AttrRes
    public static final int yb_pstsTabTextStyle = 2130969109;
    
    @AttrRes
    public static final int yb_pstsUnderlineColor = 2130969110;
    
    @AttrRes
    public static final int yb_pstsUnderlineHeight = 2130969111;
    
    /**
     * year_view through year_view_week_text_size fill positions 536 to 550 (2130969112 to
     * 2130969126), fifteen names, leaving zoomEnabled as the block's last entry.
     */
    @AttrRes
    public static final int year_view = 2130969112;
    
    @AttrRes
    public static final int year_view_background = 2130969113;
    
    @AttrRes
    public static final int year_view_day_text_color = 2130969114;
    
    @AttrRes
    public static final int year_view_day_text_size = 2130969115;
    
    @AttrRes
    public static final int year_view_month_height = 2130969116;
    
    @AttrRes
    public static final int year_view_month_margin_bottom = 2130969117;
    
    @AttrRes
    public static final int year_view_month_margin_top = 2130969118;
    
    @AttrRes
    public static final int year_view_month_text_color = 2130969119;
    
    @AttrRes
    public static final int year_view_month_text_size = 2130969120;
    
    @AttrRes
    public static final int year_view_padding = 2130969121;
    
    @AttrRes
    public static final int year_view_scheme_color = 2130969122;
    
    @AttrRes
    public static final int year_view_scrollable = 2130969123;
    
    @AttrRes
    public static final int year_view_week_height = 2130969124;
    
    @AttrRes
    public static final int year_view_week_text_color = 2130969125;
    
    @AttrRes
    public static final int year_view_week_text_size = 2130969126;
    
    /**
     * Last attribute, position 551: 2130968576 + 551 = 2130969127, well below the bool block's
     * first value 2131034113, which is 65536 above 2130968577.
     */
    @AttrRes
    public static final int zoomEnabled = 2130969127;
  }
  /**
   * Eight boolean identifiers, 2131034113 to 2131034120, built on 2131034112 (32517 × 65536). All
   * eight share the abc_ prefix, so their order comes from what follows it: action_bar names
   * before allow, allow before config.
   */
  public static final class bool {
    @BoolRes
    public static final int abc_action_bar_embed_tabs = 2131034113;
    
    /**
     * Position 2 because it extends abc_action_bar_embed_tabs, which as a prefix sorts first; the
     * two are independent booleans with ids 2131034113 and 2131034114.
     */
    @BoolRes
    public static final int abc_action_bar_embed_tabs_pre_jb = 2131034114;
    
    @BoolRes
    public static final int abc_action_bar_expanded_action_views_exclusive = 2131034115;
    
    @BoolRes
    public static final int abc_allow_stacked_button_bar = 2131034116;
    
    /**
     * The four abc_config_ flags take 2131034117 to 2131034120; actionMenuItemAllCaps precedes
     * allowActionMenuItemTextWithIcon ('c' before 'l'), and closeDialogWhenTouchOutside precedes
     * showMenuShortcutsWhenKeyboardPresent.
     */
    @BoolRes
    public static final int abc_config_actionMenuItemAllCaps = 2131034117;
    
    @BoolRes
    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131034118;
    
    @BoolRes
    public static final int abc_config_closeDialogWhenTouchOutside = 2131034119;
    
    @BoolRes
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034120;
  }
  public static final class color {
    @ColorRes
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
    
    @ColorRes
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;
    
    @ColorRes
    public static final int abc_btn_colored_borderless_text_material = 2131099651;
    
    @ColorRes
    public static final int abc_btn_colored_text_material = 2131099652;
    
    @ColorRes
    public static final int abc_color_highlight_material = 2131099653;
    
    @ColorRes
    public static final int abc_hint_foreground_material_dark = 2131099654;
    
    @ColorRes
    public static final int abc_hint_foreground_material_light = 2131099655;
    
    @ColorRes
    public static final int abc_input_method_navigation_guard = 2131099656;
    
    @ColorRes
    public static final int abc_primary_text_disable_only_material_dark = 2131099657;
    
    @ColorRes
    public static final int abc_primary_text_disable_only_material_light = 2131099658;
    
    @ColorRes
    public static final int abc_primary_text_material_dark = 2131099659;
    
    @ColorRes
    public static final int abc_primary_text_material_light = 2131099660;
    
    @ColorRes
    public static final int abc_search_url_text = 2131099661;
    
    @ColorRes
    public static final int abc_search_url_text_normal = 2131099662;
    
    @ColorRes
    public static final int abc_search_url_text_pressed = 2131099663;
    
    @ColorRes
    public static final int abc_search_url_text_selected = 2131099664;
    
    @ColorRes
    public static final int abc_secondary_text_material_dark = 2131099665;
    
    @ColorRes
    public static final int abc_secondary_text_material_light = 2131099666;
    
    @ColorRes
    public static final int abc_tint_btn_checkable = 2131099667;
    
    @ColorRes
    public static final int abc_tint_default = 2131099668;
    
    @ColorRes
    public static final int abc_tint_edittext = 2131099669;
    
    @ColorRes
    public static final int abc_tint_seek_thumb = 2131099670;
    
    @ColorRes
    public static final int abc_tint_spinner = 2131099671;
    
    @ColorRes
    public static final int abc_tint_switch_track = 2131099672;
    
    @ColorRes
    public static final int accent_material_dark = 2131099673;
    
    @ColorRes
    public static final int accent_material_light = 2131099674;
    
    @ColorRes
    public static final int audioPanelBackground = 2131099675;
    
    @ColorRes
    public static final int background_floating_material_dark = 2131099676;
    
    @ColorRes
    public static final int background_floating_material_light = 2131099677;
    
    @ColorRes
    public static final int background_material_dark = 2131099678;
    
    @ColorRes
    public static final int background_material_light = 2131099679;
    
    @ColorRes
    public static final int bar_grey = 2131099680;
    
    @ColorRes
    public static final int bar_grey_90 = 2131099681;
    
    /**
     * black (2131099682) and blue (2131099683) are positions 34 and 35; the numbers are
     * identifiers and say nothing about the colours' components, which come from the resources
     * they name.
     */
    @ColorRes
    public static final int black = 2131099682;
    
    @ColorRes
    public static final int blue = 2131099683;
    
    @ColorRes
    public static final int bright_foreground_disabled_material_dark = 2131099684;
    
    @ColorRes
    public static final int bright_foreground_disabled_material_light = 2131099685;
    
    @ColorRes
    public static final int bright_foreground_inverse_material_dark = 2131099686;
    
    @ColorRes
    public static final int bright_foreground_inverse_material_light = 2131099687;
    
    @ColorRes
    public static final int bright_foreground_material_dark = 2131099688;
    
    @ColorRes
    public static final int bright_foreground_material_light = 2131099689;
    
    @ColorRes
    public static final int button_material_dark = 2131099690;
    
    @ColorRes
    public static final int button_material_light = 2131099691;
    
    @ColorRes
    public static final int cardview_dark_background = 2131099692;
    
    @ColorRes
    public static final int cardview_light_background = 2131099693;
    
    @ColorRes
    public static final int cardview_shadow_end_color = 2131099694;
    
    @ColorRes
    public static final int cardview_shadow_start_color = 2131099695;
    
    /**
     * The six color_ names with two-character suffixes run 2131099696 to 2131099701, with
     * color_orange at 2131099702; digits sort before letters, so color_4d leads. The suffixes are
     * part of the names only and do not set the values.
     */
    @ColorRes
    public static final int color_4d = 2131099696;
    
    @ColorRes
    public static final int color_53 = 2131099697;
    
    @ColorRes
    public static final int color_69 = 2131099698;
    
    @ColorRes
    public static final int color_f0 = 2131099699;
    
    @ColorRes
    public static final int color_f2 = 2131099700;
    
    @ColorRes
    public static final int color_fa = 2131099701;
    
    @ColorRes
    public static final int color_orange = 2131099702;
    
    @ColorRes
    public static final int crop__button_bar = 2131099703;
    
    @ColorRes
    public static final int crop__button_text = 2131099704;
    
    @ColorRes
    public static final int crop__selector_focused = 2131099705;
    
    @ColorRes
    public static final int crop__selector_pressed = 2131099706;
    
    /**
     * defaultTextColor (2131099707, position 59) has a differently prefixed namesake later in the
     * block at 2131099770; they are separate ids, and the table does not say whether one resource
     * refers to the other.
     */
    @ColorRes
    public static final int defaultTextColor = 2131099707;
    
    @ColorRes
    public static final int design_bottom_navigation_shadow_color = 2131099708;
    
    @ColorRes
    public static final int design_error = 2131099709;
    
    @ColorRes
    public static final int design_fab_shadow_end_color = 2131099710;
    
    @ColorRes
    public static final int design_fab_shadow_mid_color = 2131099711;
    
    @ColorRes
    public static final int design_fab_shadow_start_color = 2131099712;
    
    @ColorRes
    public static final int design_fab_stroke_end_inner_color = 2131099713;
    
    @ColorRes
    public static final int design_fab_stroke_end_outer_color = 2131099714;
    
    @ColorRes
    public static final int design_fab_stroke_top_inner_color = 2131099715;
    
    @ColorRes
    public static final int design_fab_stroke_top_outer_color = 2131099716;
    
    @ColorRes
    public static final int design_snackbar_background_color = 2131099717;
    
    @ColorRes
    public static final int design_tint_password_toggle = 2131099718;
    
    @ColorRes
    public static final int dim_foreground_disabled_material_dark = 2131099719;
    
    @ColorRes
    public static final int dim_foreground_disabled_material_light = 2131099720;
    
    @ColorRes
    public static final int dim_foreground_material_dark = 2131099721;
    
    @ColorRes
    public static final int dim_foreground_material_light = 2131099722;
    
    @ColorRes
    public static final int error_color_material = 2131099723;
    
    @ColorRes
    public static final int footprintShareDarkColor = 2131099724;
    
    @ColorRes
    public static final int foreground_material_dark = 2131099725;
    
    @ColorRes
    public static final int foreground_material_light = 2131099726;
    
    @ColorRes
    public static final int gray = 2131099727;
    
    @ColorRes
    public static final int highlighted_text_material_dark = 2131099728;
    
    @ColorRes
    public static final int highlighted_text_material_light = 2131099729;
    
    @ColorRes
    public static final int hint_foreground_material_dark = 2131099730;
    
    @ColorRes
    public static final int hint_foreground_material_light = 2131099731;
    
    /**
     * image_overlay_false sorts before image_overlay_true ('f' before 't'), giving 2131099732 and
     * 2131099733; tab_color_false and tab_color_true follow the same pattern at 2131099781 and
     * 2131099782.
     */
    @ColorRes
    public static final int image_overlay_false = 2131099732;
    
    @ColorRes
    public static final int image_overlay_true = 2131099733;
    
    @ColorRes
    public static final int line_color = 2131099734;
    
    @ColorRes
    public static final int material_blue_grey_800 = 2131099735;
    
    @ColorRes
    public static final int material_blue_grey_900 = 2131099736;
    
    @ColorRes
    public static final int material_blue_grey_950 = 2131099737;
    
    @ColorRes
    public static final int material_deep_teal_200 = 2131099738;
    
    @ColorRes
    public static final int material_deep_teal_500 = 2131099739;
    
    @ColorRes
    public static final int material_grey_100 = 2131099740;
    
    @ColorRes
    public static final int material_grey_300 = 2131099741;
    
    @ColorRes
    public static final int material_grey_50 = 2131099742;
    
    @ColorRes
    public static final int material_grey_600 = 2131099743;
    
    @ColorRes
    public static final int material_grey_800 = 2131099744;
    
    @ColorRes
    public static final int material_grey_850 = 2131099745;
    
    @ColorRes
    public static final int material_grey_900 = 2131099746;
    
    @ColorRes
    public static final int notification_action_color_filter = 2131099747;
    
    @ColorRes
    public static final int notification_icon_bg_color = 2131099748;
    
    @ColorRes
    public static final int notification_material_background_media_default_color = 2131099749;
    
    @ColorRes
    public static final int picture_list_text_color = 2131099750;
    
    @ColorRes
    public static final int picture_preview_text_color = 2131099751;
    
    @ColorRes
    public static final int primary_dark_material_dark = 2131099752;
    
    @ColorRes
    public static final int primary_dark_material_light = 2131099753;
    
    @ColorRes
    public static final int primary_material_dark = 2131099754;
    
    @ColorRes
    public static final int primary_material_light = 2131099755;
    
    @ColorRes
    public static final int primary_text_default_material_dark = 2131099756;
    
    @ColorRes
    public static final int primary_text_default_material_light = 2131099757;
    
    @ColorRes
    public static final int primary_text_disabled_material_dark = 2131099758;
    
    @ColorRes
    public static final int primary_text_disabled_material_light = 2131099759;
    
    /**
     * recordContinue, recordPaused and recordTakePhoto (2131099760 to 2131099762) sit together
     * only through the shared record prefix; their order is C, P, T by character code.
     */
    @ColorRes
    public static final int recordContinue = 2131099760;
    
    @ColorRes
    public static final int recordPaused = 2131099761;
    
    @ColorRes
    public static final int recordTakePhoto = 2131099762;
    
    @ColorRes
    public static final int ripple_material_dark = 2131099763;
    
    @ColorRes
    public static final int ripple_material_light = 2131099764;
    
    @ColorRes
    public static final int secondary_text_default_material_dark = 2131099765;
    
    @ColorRes
    public static final int secondary_text_default_material_light = 2131099766;
    
    @ColorRes
    public static final int secondary_text_disabled_material_dark = 2131099767;
    
    @ColorRes
    public static final int secondary_text_disabled_material_light = 2131099768;
    
    @ColorRes
    public static final int sixfootGrayBackground = 2131099769;
    
    @ColorRes
    public static final int sixfootLib_defaultTextColor = 2131099770;
    
    @ColorRes
    public static final int sixfootLib_sixfootGrayBackground = 2131099771;
    
    @ColorRes
    public static final int sixfootLib_splitLineColor = 2131099772;
    
    @ColorRes
    public static final int sixfootMainColor = 2131099773;
    
    @ColorRes
    public static final int splitLineColor = 2131099774;
    
    @ColorRes
    public static final int switch_thumb_disabled_material_dark = 2131099775;
    
    @ColorRes
    public static final int switch_thumb_disabled_material_light = 2131099776;
    
    @ColorRes
    public static final int switch_thumb_material_dark = 2131099777;
    
    @ColorRes
    public static final int switch_thumb_material_light = 2131099778;
    
    @ColorRes
    public static final int switch_thumb_normal_material_dark = 2131099779;
    
    @ColorRes
    public static final int switch_thumb_normal_material_light = 2131099780;
    
    @ColorRes
    public static final int tab_color_false = 2131099781;
    
    @ColorRes
    public static final int tab_color_true = 2131099782;
    
    @ColorRes
    public static final int tooltip_background_dark = 2131099783;
    
    @ColorRes
    public static final int tooltip_background_light = 2131099784;
    
    /**
     * transparent (2131099785), transparent_db, transparent_white and the later yb_transparent
     * (2131099817) are four distinct colour ids; the table gives none of them a shared value, so a
     * caller picking one by name gets that resource alone.
     */
    @ColorRes
    public static final int transparent = 2131099785;
    
    @ColorRes
    public static final int transparent_db = 2131099786;
    
    @ColorRes
    public static final int transparent_white = 2131099787;
    
    @ColorRes
    public static final int ucrop_color_crop_background = 2131099788;
    
    @ColorRes
    public static final int ucrop_color_default_crop_frame = 2131099789;
    
    @ColorRes
    public static final int ucrop_color_default_crop_grid = 2131099790;
    
    @ColorRes
    public static final int ucrop_color_default_dimmed = 2131099791;
    
    @ColorRes
    public static final int ucrop_color_default_logo = 2131099792;
    
    @ColorRes
    public static final int ucrop_color_grey = 2131099793;
    
    @ColorRes
    public static final int ucrop_color_progress_wheel_line = 2131099794;
    
    @ColorRes
    public static final int ucrop_color_statusbar = 2131099795;
    
    @ColorRes
    public static final int ucrop_color_toolbar = 2131099796;
    
    @ColorRes
    public static final int ucrop_color_toolbar_widget = 2131099797;
    
    @ColorRes
    public static final int ucrop_color_widget = 2131099798;
    
    @ColorRes
    public static final int ucrop_color_widget_active = 2131099799;
    
    @ColorRes
    public static final int ucrop_color_widget_background = 2131099800;
    
    @ColorRes
    public static final int ucrop_color_widget_text = 2131099801;
    
    @ColorRes
    public static final int ucrop_scale_text_view_selector = 2131099802;
    
    @ColorRes
    public static final int videoMainColor = 2131099803;
    
    /**
     * white (2131099804) and yb_white (2131099818), 14 positions apart, are different colour ids;
     * yb_white closes the block at position 170.
     */
    @ColorRes
    public static final int white = 2131099804;
    
    @ColorRes
    public static final int yb_edit_act_text_color = 2131099805;
    
    @ColorRes
    public static final int yb_edit_act_text_color1 = 2131099806;
    
    @ColorRes
    public static final int yb_edit_act_text_color2 = 2131099807;
    
    @ColorRes
    public static final int yb_green = 2131099808;
    
    @ColorRes
    public static final int yb_indicator_sliding_page_bg_pressed = 2131099809;
    
    @ColorRes
    public static final int yb_partTranslucent = 2131099810;
    
    @ColorRes
    public static final int yb_region_text_color = 2131099811;
    
    @ColorRes
    public static final int yb_region_text_color2 = 2131099812;
    
    @ColorRes
    public static final int yb_selector_tab_text_color = 2131099813;
    
    /**
     * yb_text_color_333, _666 and _999 are 2131099814 to 2131099816; the digits belong to the
     * names, and the ids grow by one whatever the suffix.
     */
    @ColorRes
    public static final int yb_text_color_333 = 2131099814;
    
    @ColorRes
    public static final int yb_text_color_666 = 2131099815;
    
    @ColorRes
    public static final int yb_text_color_999 = 2131099816;
    
    @ColorRes
    public static final int yb_transparent = 2131099817;
    
    /**
     * Position 170 ends the colour block at 2131099818. The dimen block's base, 2131230720, is 2 ×
     * 65536 above this block's base 2131099648 rather than one step, so the table leaves one
     * multiple between them unused.
     */
    @ColorRes
    public static final int yb_white = 2131099818;
  }
  public static final class dimen {
    /**
     * Position 1 of 77 consecutive abc_ dimensions (2131230721 to 2131230797);
     * activity_horizontal_margin follows at 2131230798 because 'b' in abc sorts before 'c' in act.
     */
    @DimenRes
    public static final int abc_action_bar_content_inset_material = 2131230721;
    
    @DimenRes
    public static final int abc_action_bar_content_inset_with_nav = 2131230722;
    
    @DimenRes
    public static final int abc_action_bar_default_height_material = 2131230723;
    
    @DimenRes
    public static final int abc_action_bar_default_padding_end_material = 2131230724;
    
    @DimenRes
    public static final int abc_action_bar_default_padding_start_material = 2131230725;
    
    @DimenRes
    public static final int abc_action_bar_elevation_material = 2131230726;
    
    @DimenRes
    public static final int abc_action_bar_icon_vertical_padding_material = 2131230727;
    
    @DimenRes
    public static final int abc_action_bar_overflow_padding_end_material = 2131230728;
    
    @DimenRes
    public static final int abc_action_bar_overflow_padding_start_material = 2131230729;
    
    @DimenRes
    public static final int abc_action_bar_progress_bar_size = 2131230730;
    
    @DimenRes
    public static final int abc_action_bar_stacked_max_height = 2131230731;
    
    @DimenRes
    public static final int abc_action_bar_stacked_tab_max_width = 2131230732;
    
    @DimenRes
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131230733;
    
    @DimenRes
    public static final int abc_action_bar_subtitle_top_margin_material = 2131230734;
    
    @DimenRes
    public static final int abc_action_button_min_height_material = 2131230735;
    
    @DimenRes
    public static final int abc_action_button_min_width_material = 2131230736;
    
    @DimenRes
    public static final int abc_action_button_min_width_overflow_material = 2131230737;
    
    @DimenRes
    public static final int abc_alert_dialog_button_bar_height = 2131230738;
    
    @DimenRes
    public static final int abc_alert_dialog_button_dimen = 2131230739;
    
    @DimenRes
    public static final int abc_button_inset_horizontal_material = 2131230740;
    
    @DimenRes
    public static final int abc_button_inset_vertical_material = 2131230741;
    
    @DimenRes
    public static final int abc_button_padding_horizontal_material = 2131230742;
    
    @DimenRes
    public static final int abc_button_padding_vertical_material = 2131230743;
    
    @DimenRes
    public static final int abc_cascading_menus_min_smallest_width = 2131230744;
    
    @DimenRes
    public static final int abc_config_prefDialogWidth = 2131230745;
    
    @DimenRes
    public static final int abc_control_corner_material = 2131230746;
    
    @DimenRes
    public static final int abc_control_inset_material = 2131230747;
    
    @DimenRes
    public static final int abc_control_padding_material = 2131230748;
    
    @DimenRes
    public static final int abc_dialog_fixed_height_major = 2131230749;
    
    @DimenRes
    public static final int abc_dialog_fixed_height_minor = 2131230750;
    
    @DimenRes
    public static final int abc_dialog_fixed_width_major = 2131230751;
    
    @DimenRes
    public static final int abc_dialog_fixed_width_minor = 2131230752;
    
    @DimenRes
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131230753;
    
    @DimenRes
    public static final int abc_dialog_list_padding_top_no_title = 2131230754;
    
    @DimenRes
    public static final int abc_dialog_list_padding_vertical_material = 2131230755;
    
    @DimenRes
    public static final int abc_dialog_min_width_major = 2131230756;
    
    @DimenRes
    public static final int abc_dialog_min_width_minor = 2131230757;
    
    @DimenRes
    public static final int abc_dialog_padding_material = 2131230758;
    
    @DimenRes
    public static final int abc_dialog_padding_top_material = 2131230759;
    
    @DimenRes
    public static final int abc_dialog_title_divider_material = 2131230760;
    
    @DimenRes
    public static final int abc_disabled_alpha_material_dark = 2131230761;
    
    @DimenRes
    public static final int abc_disabled_alpha_material_light = 2131230762;
    
    @DimenRes
    public static final int abc_dropdownitem_icon_width = 2131230763;
    
    @DimenRes
    public static final int abc_dropdownitem_text_padding_left = 2131230764;
    
    @DimenRes
    public static final int abc_dropdownitem_text_padding_right = 2131230765;
    
    @DimenRes
    public static final int abc_edit_text_inset_bottom_material = 2131230766;
    
    @DimenRes
    public static final int abc_edit_text_inset_horizontal_material = 2131230767;
    
    @DimenRes
    public static final int abc_edit_text_inset_top_material = 2131230768;
    
    @DimenRes
    public static final int abc_floating_window_z = 2131230769;
    
    @DimenRes
    public static final int abc_list_item_padding_horizontal_material = 2131230770;
    
    @DimenRes
    public static final int abc_panel_menu_list_width = 2131230771;
    
    @DimenRes
    public static final int abc_progress_bar_height_material = 2131230772;
    
    @DimenRes
    public static final int abc_search_view_preferred_height = 2131230773;
    
    @DimenRes
    public static final int abc_search_view_preferred_width = 2131230774;
    
    @DimenRes
    public static final int abc_search_view_text_min_width = 2131230775;
    
    @DimenRes
    public static final int abc_seekbar_track_background_height_material = 2131230776;
    
    @DimenRes
    public static final int abc_seekbar_track_progress_height_material = 2131230777;
    
    @DimenRes
    public static final int abc_select_dialog_padding_start_material = 2131230778;
    
    @DimenRes
    public static final int abc_switch_padding = 2131230779;
    
    @DimenRes
    public static final int abc_text_size_body_1_material = 2131230780;
    
    @DimenRes
    public static final int abc_text_size_body_2_material = 2131230781;
    
    @DimenRes
    public static final int abc_text_size_button_material = 2131230782;
    
    @DimenRes
    public static final int abc_text_size_caption_material = 2131230783;
    
    @DimenRes
    public static final int abc_text_size_display_1_material = 2131230784;
    
    @DimenRes
    public static final int abc_text_size_display_2_material = 2131230785;
    
    @DimenRes
    public static final int abc_text_size_display_3_material = 2131230786;
    
    @DimenRes
    public static final int abc_text_size_display_4_material = 2131230787;
    
    @DimenRes
    public static final int abc_text_size_headline_material = 2131230788;
    
    @DimenRes
    public static final int abc_text_size_large_material = 2131230789;
    
    @DimenRes
    public static final int abc_text_size_medium_material = 2131230790;
    
    @DimenRes
    public static final int abc_text_size_menu_header_material = 2131230791;
    
    @DimenRes
    public static final int abc_text_size_menu_material = 2131230792;
    
    @DimenRes
    public static final int abc_text_size_small_material = 2131230793;
    
    @DimenRes
    public static final int abc_text_size_subhead_material = 2131230794;
    
    @DimenRes
    public static final int abc_text_size_subtitle_material_toolbar = 2131230795;
    
    @DimenRes
    public static final int abc_text_size_title_material = 2131230796;
    
    @DimenRes
    public static final int abc_text_size_title_material_toolbar = 2131230797;
    
    /**
     * activity_horizontal_margin and activity_vertical_margin are 2131230798 and 2131230799,
     * horizontal first since 'h' precedes 'v'. Both are ids of dimension resources, so the margin
     * itself must still be looked up through them.
     */
    @DimenRes
    public static final int activity_horizontal_margin = 2131230798;
    
    @DimenRes
    public static final int activity_vertical_margin = 2131230799;
    
    @DimenRes
    public static final int cardview_compat_inset_shadow = 2131230800;
    
    @DimenRes
    public static final int cardview_default_elevation = 2131230801;
    
    @DimenRes
    public static final int cardview_default_radius = 2131230802;
    
    @DimenRes
    public static final int compat_button_inset_horizontal_material = 2131230803;
    
    @DimenRes
    public static final int compat_button_inset_vertical_material = 2131230804;
    
    @DimenRes
    public static final int compat_button_padding_horizontal_material = 2131230805;
    
    @DimenRes
    public static final int compat_button_padding_vertical_material = 2131230806;
    
    @DimenRes
    public static final int compat_control_corner_material = 2131230807;
    
    @DimenRes
    public static final int crop__bar_height = 2131230808;
    
    @DimenRes
    public static final int design_appbar_elevation = 2131230809;
    
    @DimenRes
    public static final int design_bottom_navigation_active_item_max_width = 2131230810;
    
    @DimenRes
    public static final int design_bottom_navigation_active_text_size = 2131230811;
    
    @DimenRes
    public static final int design_bottom_navigation_elevation = 2131230812;
    
    @DimenRes
    public static final int design_bottom_navigation_height = 2131230813;
    
    @DimenRes
    public static final int design_bottom_navigation_item_max_width = 2131230814;
    
    @DimenRes
    public static final int design_bottom_navigation_item_min_width = 2131230815;
    
    @DimenRes
    public static final int design_bottom_navigation_margin = 2131230816;
    
    @DimenRes
    public static final int design_bottom_navigation_shadow_height = 2131230817;
    
    @DimenRes
    public static final int design_bottom_navigation_text_size = 2131230818;
    
    @DimenRes
    public static final int design_bottom_sheet_modal_elevation = 2131230819;
    
    @DimenRes
    public static final int design_bottom_sheet_peek_height_min = 2131230820;
    
    @DimenRes
    public static final int design_fab_border_width = 2131230821;
    
    @DimenRes
    public static final int design_fab_elevation = 2131230822;
    
    @DimenRes
    public static final int design_fab_image_size = 2131230823;
    
    @DimenRes
    public static final int design_fab_size_mini = 2131230824;
    
    @DimenRes
    public static final int design_fab_size_normal = 2131230825;
    
    @DimenRes
    public static final int design_fab_translation_z_pressed = 2131230826;
    
    @DimenRes
    public static final int design_navigation_elevation = 2131230827;
    
    @DimenRes
    public static final int design_navigation_icon_padding = 2131230828;
    
    @DimenRes
    public static final int design_navigation_icon_size = 2131230829;
    
    @DimenRes
    public static final int design_navigation_max_width = 2131230830;
    
    @DimenRes
    public static final int design_navigation_padding_bottom = 2131230831;
    
    @DimenRes
    public static final int design_navigation_separator_vertical_padding = 2131230832;
    
    @DimenRes
    public static final int design_snackbar_action_inline_max_width = 2131230833;
    
    @DimenRes
    public static final int design_snackbar_background_corner_radius = 2131230834;
    
    @DimenRes
    public static final int design_snackbar_elevation = 2131230835;
    
    @DimenRes
    public static final int design_snackbar_extra_spacing_horizontal = 2131230836;
    
    @DimenRes
    public static final int design_snackbar_max_width = 2131230837;
    
    @DimenRes
    public static final int design_snackbar_min_width = 2131230838;
    
    @DimenRes
    public static final int design_snackbar_padding_horizontal = 2131230839;
    
    @DimenRes
    public static final int design_snackbar_padding_vertical = 2131230840;
    
    @DimenRes
    public static final int design_snackbar_padding_vertical_2lines = 2131230841;
    
    @DimenRes
    public static final int design_snackbar_text_size = 2131230842;
    
    @DimenRes
    public static final int design_tab_max_width = 2131230843;
    
    @DimenRes
    public static final int design_tab_scrollable_min_width = 2131230844;
    
    @DimenRes
    public static final int design_tab_text_size = 2131230845;
    
    @DimenRes
    public static final int design_tab_text_size_2line = 2131230846;
    
    @DimenRes
    public static final int disabled_alpha_material_dark = 2131230847;
    
    @DimenRes
    public static final int disabled_alpha_material_light = 2131230848;
    
    /**
     * endless_footer_height (2131230849) belongs to dimen, while the endless_ view names live in
     * id from 2131492960; a prefix shared across blocks shares no numbers.
     */
    @DimenRes
    public static final int endless_footer_height = 2131230849;
    
    @DimenRes
    public static final int fastscroll_default_thickness = 2131230850;
    
    @DimenRes
    public static final int fastscroll_margin = 2131230851;
    
    @DimenRes
    public static final int fastscroll_minimum_range = 2131230852;
    
    @DimenRes
    public static final int highlight_alpha_material_colored = 2131230853;
    
    @DimenRes
    public static final int highlight_alpha_material_dark = 2131230854;
    
    @DimenRes
    public static final int highlight_alpha_material_light = 2131230855;
    
    @DimenRes
    public static final int hint_alpha_material_dark = 2131230856;
    
    @DimenRes
    public static final int hint_alpha_material_light = 2131230857;
    
    @DimenRes
    public static final int hint_pressed_alpha_material_dark = 2131230858;
    
    @DimenRes
    public static final int hint_pressed_alpha_material_light = 2131230859;
    
    @DimenRes
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230860;
    
    @DimenRes
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131230861;
    
    @DimenRes
    public static final int item_touch_helper_swipe_escape_velocity = 2131230862;
    
    /**
     * margin_top (2131230863) stands alone between the item_touch_helper_ names and the
     * notification_ run, which starts at 2131230864 and ends with notification_top_pad_large_text
     * at 2131230878.
     */
    @DimenRes
    public static final int margin_top = 2131230863;
    
    @DimenRes
    public static final int notification_action_icon_size = 2131230864;
    
    @DimenRes
    public static final int notification_action_text_size = 2131230865;
    
    @DimenRes
    public static final int notification_big_circle_margin = 2131230866;
    
    @DimenRes
    public static final int notification_content_margin_start = 2131230867;
    
    @DimenRes
    public static final int notification_large_icon_height = 2131230868;
    
    @DimenRes
    public static final int notification_large_icon_width = 2131230869;
    
    @DimenRes
    public static final int notification_main_column_padding_top = 2131230870;
    
    @DimenRes
    public static final int notification_media_narrow_margin = 2131230871;
    
    @DimenRes
    public static final int notification_right_icon_size = 2131230872;
    
    @DimenRes
    public static final int notification_right_side_padding_top = 2131230873;
    
    @DimenRes
    public static final int notification_small_icon_background_padding = 2131230874;
    
    @DimenRes
    public static final int notification_small_icon_size_as_large = 2131230875;
    
    @DimenRes
    public static final int notification_subtext_size = 2131230876;
    
    @DimenRes
    public static final int notification_top_pad = 2131230877;
    
    @DimenRes
    public static final int notification_top_pad_large_text = 2131230878;
    
    @DimenRes
    public static final int sixfootLib_elevation = 2131230879;
    
    @DimenRes
    public static final int sixfootLib_toolbar_height = 2131230880;
    
    @DimenRes
    public static final int tooltip_corner_radius = 2131230881;
    
    @DimenRes
    public static final int tooltip_horizontal_padding = 2131230882;
    
    @DimenRes
    public static final int tooltip_margin = 2131230883;
    
    @DimenRes
    public static final int tooltip_precise_anchor_extra_offset = 2131230884;
    
    @DimenRes
    public static final int tooltip_precise_anchor_threshold = 2131230885;
    
    @DimenRes
    public static final int tooltip_vertical_padding = 2131230886;
    
    @DimenRes
    public static final int tooltip_y_offset_non_touch = 2131230887;
    
    @DimenRes
    public static final int tooltip_y_offset_touch = 2131230888;
    
    @DimenRes
    public static final int ucrop_default_crop_frame_stoke_width = 2131230889;
    
    @DimenRes
    public static final int ucrop_default_crop_grid_stoke_width = 2131230890;
    
    @DimenRes
    public static final int ucrop_default_crop_logo_size = 2131230891;
    
    @DimenRes
    public static final int ucrop_default_crop_rect_corner_touch_area_line_length = 2131230892;
    
    @DimenRes
    public static final int ucrop_default_crop_rect_corner_touch_threshold = 2131230893;
    
    @DimenRes
    public static final int ucrop_default_crop_rect_min_size = 2131230894;
    
    @DimenRes
    public static final int ucrop_height_crop_aspect_ratio_text = 2131230895;
    
    @DimenRes
    public static final int ucrop_height_divider_shadow = 2131230896;
    
    @DimenRes
    public static final int ucrop_height_horizontal_wheel_progress_line = 2131230897;
    
    @DimenRes
    public static final int ucrop_height_wrapper_controls = 2131230898;
    
    @DimenRes
    public static final int ucrop_height_wrapper_states = 2131230899;
    
    @DimenRes
    public static final int ucrop_margin_horizontal_wheel_progress_line = 2131230900;
    
    @DimenRes
    public static final int ucrop_margit_top_widget_text = 2131230901;
    
    @DimenRes
    public static final int ucrop_padding_crop_frame = 2131230902;
    
    @DimenRes
    public static final int ucrop_progress_size = 2131230903;
    
    @DimenRes
    public static final int ucrop_size_dot_scale_text_view = 2131230904;
    
    @DimenRes
    public static final int ucrop_size_wrapper_rotate_button = 2131230905;
    
    @DimenRes
    public static final int ucrop_text_size_widget_text = 2131230906;
    
    @DimenRes
    public static final int ucrop_width_horizontal_wheel_progress_line = 2131230907;
    
    /**
     * The six yb_text_size_ names take the last positions 188 to 193 (2131230908 to 2131230913);
     * the digits in each name are not the value it holds, which is an id like any other here.
     */
    @DimenRes
    public static final int yb_text_size_10 = 2131230908;
    
    @DimenRes
    public static final int yb_text_size_12 = 2131230909;
    
    @DimenRes
    public static final int yb_text_size_13 = 2131230910;
    
    @DimenRes
    public static final int yb_text_size_14 = 2131230911;
    
    @DimenRes
    public static final int yb_text_size_16 = 2131230912;
    
    /**
     * Position 193 closes the dimen block at 2131230913; the drawable block begins at 2131230720 +
     * 65536 + 1 = 2131296257.
     */
    @DimenRes
    public static final int yb_text_size_18 = 2131230913;
  }
  public static final class drawable {
    @DrawableRes
    public static final int abc_ab_share_pack_mtrl_alpha = 2131296257;
    
    @DrawableRes
    public static final int abc_action_bar_item_background_material = 2131296258;
    
    @DrawableRes
    public static final int abc_btn_borderless_material = 2131296259;
    
    @DrawableRes
    public static final int abc_btn_check_material = 2131296260;
    
    /**
     * Numeric suffixes such as _000 and _015 sort as text, character by character, giving
     * 2131296261 then 2131296262; the same holds for _00001 and _00012 further on at 2131296270
     * and 2131296271.
     */
    @DrawableRes
    public static final int abc_btn_check_to_on_mtrl_000 = 2131296261;
    
    @DrawableRes
    public static final int abc_btn_check_to_on_mtrl_015 = 2131296262;
    
    @DrawableRes
    public static final int abc_btn_colored_material = 2131296263;
    
    @DrawableRes
    public static final int abc_btn_default_mtrl_shape = 2131296264;
    
    @DrawableRes
    public static final int abc_btn_radio_material = 2131296265;
    
    @DrawableRes
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131296266;
    
    @DrawableRes
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131296267;
    
    @DrawableRes
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2131296268;
    
    @DrawableRes
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2131296269;
    
    @DrawableRes
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131296270;
    
    @DrawableRes
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131296271;
    
    @DrawableRes
    public static final int abc_cab_background_internal_bg = 2131296272;
    
    @DrawableRes
    public static final int abc_cab_background_top_material = 2131296273;
    
    @DrawableRes
    public static final int abc_cab_background_top_mtrl_alpha = 2131296274;
    
    @DrawableRes
    public static final int abc_control_background_material = 2131296275;
    
    @DrawableRes
    public static final int abc_dialog_material_background = 2131296276;
    
    @DrawableRes
    public static final int abc_dialog_material_background_dark = 2131296277;
    
    @DrawableRes
    public static final int abc_dialog_material_background_light = 2131296278;
    
    @DrawableRes
    public static final int abc_edit_text_material = 2131296279;
    
    @DrawableRes
    public static final int abc_ic_ab_back_material = 2131296280;
    
    @DrawableRes
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2131296281;
    
    @DrawableRes
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131296282;
    
    @DrawableRes
    public static final int abc_ic_clear_material = 2131296283;
    
    @DrawableRes
    public static final int abc_ic_clear_mtrl_alpha = 2131296284;
    
    @DrawableRes
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131296285;
    
    @DrawableRes
    public static final int abc_ic_go_search_api_material = 2131296286;
    
    @DrawableRes
    public static final int abc_ic_go_search_api_mtrl_alpha = 2131296287;
    
    @DrawableRes
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131296288;
    
    @DrawableRes
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131296289;
    
    @DrawableRes
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2131296290;
    
    @DrawableRes
    public static final int abc_ic_menu_overflow_material = 2131296291;
    
    @DrawableRes
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131296292;
    
    @DrawableRes
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131296293;
    
    @DrawableRes
    public static final int abc_ic_menu_share_mtrl_alpha = 2131296294;
    
    @DrawableRes
    public static final int abc_ic_search_api_material = 2131296295;
    
    @DrawableRes
    public static final int abc_ic_search_api_mtrl_alpha = 2131296296;
    
    @DrawableRes
    public static final int abc_ic_star_black_16dp = 2131296297;
    
    @DrawableRes
    public static final int abc_ic_star_black_36dp = 2131296298;
    
    @DrawableRes
    public static final int abc_ic_star_black_48dp = 2131296299;
    
    @DrawableRes
    public static final int abc_ic_star_half_black_16dp = 2131296300;
    
    @DrawableRes
    public static final int abc_ic_star_half_black_36dp = 2131296301;
    
    @DrawableRes
    public static final int abc_ic_star_half_black_48dp = 2131296302;
    
    @DrawableRes
    public static final int abc_ic_voice_search_api_material = 2131296303;
    
    @DrawableRes
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2131296304;
    
    @DrawableRes
    public static final int abc_item_background_holo_dark = 2131296305;
    
    @DrawableRes
    public static final int abc_item_background_holo_light = 2131296306;
    
    @DrawableRes
    public static final int abc_list_divider_mtrl_alpha = 2131296307;
    
    @DrawableRes
    public static final int abc_list_focused_holo = 2131296308;
    
    @DrawableRes
    public static final int abc_list_longpressed_holo = 2131296309;
    
    @DrawableRes
    public static final int abc_list_pressed_holo_dark = 2131296310;
    
    @DrawableRes
    public static final int abc_list_pressed_holo_light = 2131296311;
    
    @DrawableRes
    public static final int abc_list_selector_background_transition_holo_dark = 2131296312;
    
    @DrawableRes
    public static final int abc_list_selector_background_transition_holo_light = 2131296313;
    
    @DrawableRes
    public static final int abc_list_selector_disabled_holo_dark = 2131296314;
    
    @DrawableRes
    public static final int abc_list_selector_disabled_holo_light = 2131296315;
    
    @DrawableRes
    public static final int abc_list_selector_holo_dark = 2131296316;
    
    @DrawableRes
    public static final int abc_list_selector_holo_light = 2131296317;
    
    @DrawableRes
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131296318;
    
    @DrawableRes
    public static final int abc_popup_background_mtrl_mult = 2131296319;
    
    @DrawableRes
    public static final int abc_ratingbar_full_material = 2131296320;
    
    @DrawableRes
    public static final int abc_ratingbar_indicator_material = 2131296321;
    
    @DrawableRes
    public static final int abc_ratingbar_material = 2131296322;
    
    @DrawableRes
    public static final int abc_ratingbar_small_material = 2131296323;
    
    @DrawableRes
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131296324;
    
    @DrawableRes
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131296325;
    
    @DrawableRes
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131296326;
    
    @DrawableRes
    public static final int abc_scrubber_primary_mtrl_alpha = 2131296327;
    
    @DrawableRes
    public static final int abc_scrubber_track_mtrl_alpha = 2131296328;
    
    @DrawableRes
    public static final int abc_seekbar_thumb_material = 2131296329;
    
    @DrawableRes
    public static final int abc_seekbar_tick_mark_material = 2131296330;
    
    @DrawableRes
    public static final int abc_seekbar_track_material = 2131296331;
    
    @DrawableRes
    public static final int abc_spinner_mtrl_am_alpha = 2131296332;
    
    @DrawableRes
    public static final int abc_spinner_textfield_background_material = 2131296333;
    
    @DrawableRes
    public static final int abc_switch_thumb_material = 2131296334;
    
    @DrawableRes
    public static final int abc_switch_track_mtrl_alpha = 2131296335;
    
    @DrawableRes
    public static final int abc_tab_indicator_material = 2131296336;
    
    @DrawableRes
    public static final int abc_tab_indicator_mtrl_alpha = 2131296337;
    
    @DrawableRes
    public static final int abc_text_cursor_material = 2131296338;
    
    @DrawableRes
    public static final int abc_text_select_handle_left_mtrl_dark = 2131296339;
    
    @DrawableRes
    public static final int abc_text_select_handle_left_mtrl_light = 2131296340;
    
    @DrawableRes
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131296341;
    
    @DrawableRes
    public static final int abc_text_select_handle_middle_mtrl_light = 2131296342;
    
    @DrawableRes
    public static final int abc_text_select_handle_right_mtrl_dark = 2131296343;
    
    @DrawableRes
    public static final int abc_text_select_handle_right_mtrl_light = 2131296344;
    
    @DrawableRes
    public static final int abc_textfield_activated_mtrl_alpha = 2131296345;
    
    @DrawableRes
    public static final int abc_textfield_default_mtrl_alpha = 2131296346;
    
    @DrawableRes
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131296347;
    
    @DrawableRes
    public static final int abc_textfield_search_default_mtrl_alpha = 2131296348;
    
    @DrawableRes
    public static final int abc_textfield_search_material = 2131296349;
    
    /**
     * Last of the abc_ drawables, position 94 (2131296350); arrow_down and arrow_up follow at
     * 2131296351 and 2131296352, down before up because 'd' precedes 'u'.
     */
    @DrawableRes
    public static final int abc_vector_test = 2131296350;
    
    @DrawableRes
    public static final int arrow_down = 2131296351;
    
    @DrawableRes
    public static final int arrow_up = 2131296352;
    
    @DrawableRes
    public static final int audio_placeholder = 2131296353;
    
    @DrawableRes
    public static final int avd_hide_password = 2131296354;
    
    @DrawableRes
    public static final int avd_show_password = 2131296355;
    
    @DrawableRes
    public static final int black_radius_square = 2131296356;
    
    @DrawableRes
    public static final int black_radius_square_unselected = 2131296357;
    
    /**
     * bold (2131296358) is a drawable id; the id block has action_bold at 2131492879, and the two
     * cannot replace each other even though the names overlap.
     */
    @DrawableRes
    public static final int bold = 2131296358;
    
    /**
     * The btn_left_ and btn_right_ drawables take 2131296359 to 2131296364; in each trio the
     * bottom_selector entry comes first because 'b' precedes 'f' and 't', then false, then true.
     */
    @DrawableRes
    public static final int btn_left_bottom_selector = 2131296359;
    
    @DrawableRes
    public static final int btn_left_false = 2131296360;
    
    @DrawableRes
    public static final int btn_left_true = 2131296361;
    
    @DrawableRes
    public static final int btn_right_bottom_selector = 2131296362;
    
    @DrawableRes
    public static final int btn_right_false = 2131296363;
    
    @DrawableRes
    public static final int btn_right_true = 2131296364;
    
    @DrawableRes
    public static final int buybuybuy = 2131296365;
    
    @DrawableRes
    public static final int crop__divider = 2131296366;
    
    @DrawableRes
    public static final int crop__ic_cancel = 2131296367;
    
    @DrawableRes
    public static final int crop__ic_done = 2131296368;
    
    @DrawableRes
    public static final int crop__selectable_background = 2131296369;
    
    @DrawableRes
    public static final int crop__texture = 2131296370;
    
    @DrawableRes
    public static final int crop__tile = 2131296371;
    
    @DrawableRes
    public static final int cv_bg_material = 2131296372;
    
    @DrawableRes
    public static final int def = 2131296373;
    
    @DrawableRes
    public static final int def_qq = 2131296374;
    
    @DrawableRes
    public static final int default_sketch_image = 2131296375;
    
    @DrawableRes
    public static final int design_bottom_navigation_item_background = 2131296376;
    
    @DrawableRes
    public static final int design_fab_background = 2131296377;
    
    @DrawableRes
    public static final int design_ic_visibility = 2131296378;
    
    @DrawableRes
    public static final int design_ic_visibility_off = 2131296379;
    
    @DrawableRes
    public static final int design_password_eye = 2131296380;
    
    @DrawableRes
    public static final int design_snackbar_background = 2131296381;
    
    @DrawableRes
    public static final int dialog_custom_bg = 2131296382;
    
    @DrawableRes
    public static final int dialog_shadow = 2131296383;
    
    /**
     * gif_tag as a drawable (2131296384) and gif_tag as a string (2132082733) are two constants;
     * R2.drawable.gif_tag and R2.string.gif_tag compile to those different numbers.
     */
    @DrawableRes
    public static final int gif_tag = 2131296384;
    
    @DrawableRes
    public static final int homepage_sixfootlogoxxhdpi = 2131296385;
    
    @DrawableRes
    public static final int ic_camera = 2131296386;
    
    @DrawableRes
    public static final int ic_check = 2131296387;
    
    @DrawableRes
    public static final int ic_checked = 2131296388;
    
    @DrawableRes
    public static final int ic_delete_photo = 2131296389;
    
    @DrawableRes
    public static final int ic_placeholder = 2131296390;
    
    @DrawableRes
    public static final int ic_video_play = 2131296391;
    
    @DrawableRes
    public static final int icon_audio = 2131296392;
    
    @DrawableRes
    public static final int icon_play_xxhdpi = 2131296393;
    
    @DrawableRes
    public static final int icon_toolbar_share = 2131296394;
    
    @DrawableRes
    public static final int image_placeholder = 2131296395;
    
    @DrawableRes
    public static final int insert_image = 2131296396;
    
    @DrawableRes
    public static final int item_select_bg = 2131296397;
    
    @DrawableRes
    public static final int kprogresshud_spinner = 2131296398;
    
    @DrawableRes
    public static final int main_split_color = 2131296399;
    
    @DrawableRes
    public static final int more_1x = 2131296400;
    
    @DrawableRes
    public static final int navigation_empty_icon = 2131296401;
    
    @DrawableRes
    public static final int notification_action_background = 2131296402;
    
    @DrawableRes
    public static final int notification_bg = 2131296403;
    
    @DrawableRes
    public static final int notification_bg_low = 2131296404;
    
    @DrawableRes
    public static final int notification_bg_low_normal = 2131296405;
    
    @DrawableRes
    public static final int notification_bg_low_pressed = 2131296406;
    
    @DrawableRes
    public static final int notification_bg_normal = 2131296407;
    
    @DrawableRes
    public static final int notification_bg_normal_pressed = 2131296408;
    
    @DrawableRes
    public static final int notification_icon_background = 2131296409;
    
    @DrawableRes
    public static final int notification_template_icon_bg = 2131296410;
    
    @DrawableRes
    public static final int notification_template_icon_low_bg = 2131296411;
    
    @DrawableRes
    public static final int notification_tile_bg = 2131296412;
    
    @DrawableRes
    public static final int notify_panel_notification_icon_bg = 2131296413;
    
    @DrawableRes
    public static final int num_oval = 2131296414;
    
    @DrawableRes
    public static final int orange_oval = 2131296415;
    
    @DrawableRes
    public static final int p_seekbar_thumb_normal = 2131296416;
    
    @DrawableRes
    public static final int p_seekbar_thumb_pressed = 2131296417;
    
    /**
     * picture_audio and picture_warning appear both here (2131296418, 2131296424) and in string
     * (2132082753, 2132082791); a drawable and a string entry never share a value, since their
     * blocks' upper halves differ.
     */
    @DrawableRes
    public static final int picture_audio = 2131296418;
    
    @DrawableRes
    public static final int picture_back = 2131296419;
    
    @DrawableRes
    public static final int picture_btn_music_shape = 2131296420;
    
    @DrawableRes
    public static final int picture_checkbox_selector = 2131296421;
    
    @DrawableRes
    public static final int picture_layer_progress = 2131296422;
    
    @DrawableRes
    public static final int picture_sb_thumb = 2131296423;
    
    @DrawableRes
    public static final int picture_warning = 2131296424;
    
    @DrawableRes
    public static final int point1 = 2131296425;
    
    @DrawableRes
    public static final int point2 = 2131296426;
    
    @DrawableRes
    public static final int publish_button = 2131296427;
    
    @DrawableRes
    public static final int redo = 2131296428;
    
    @DrawableRes
    public static final int round_corner_background = 2131296429;
    
    @DrawableRes
    public static final int sel = 2131296430;
    
    @DrawableRes
    public static final int sel_qq = 2131296431;
    
    @DrawableRes
    public static final int selector_checkbox_bg = 2131296432;
    
    @DrawableRes
    public static final int selector_edit_act_bg = 2131296433;
    
    @DrawableRes
    public static final int shape_ad_bg = 2131296434;
    
    @DrawableRes
    public static final int shape_unfollow_button = 2131296435;
    
    @DrawableRes
    public static final int shape_white_border = 2131296436;
    
    @DrawableRes
    public static final int sixfoot_lib_btn_back_black = 2131296437;
    
    @DrawableRes
    public static final int sixfoot_lib_btn_white = 2131296438;
    
    @DrawableRes
    public static final int sixfoot_lib_default_circle_avatar = 2131296439;
    
    @DrawableRes
    public static final int sixfoot_lib_default_drawable = 2131296440;
    
    @DrawableRes
    public static final int sixfoot_lib_default_icon = 2131296441;
    
    @DrawableRes
    public static final int sixfoot_lib_default_user_portrait_round = 2131296442;
    
    @DrawableRes
    public static final int sixfoot_lib_icon_notice = 2131296443;
    
    @DrawableRes
    public static final int sixfoot_lib_moment_publish = 2131296444;
    
    @DrawableRes
    public static final int sixfoot_lib_progress = 2131296445;
    
    @DrawableRes
    public static final int sixfoot_lib_umeng_share_default_picture = 2131296446;
    
    /**
     * swith_off and swith_on (2131296447, 2131296448) are referred to by callers as spelled; off
     * sorts before on because 'f' precedes 'n' after the shared 'o'.
     */
    @DrawableRes
    public static final int swith_off = 2131296447;
    
    @DrawableRes
    public static final int swith_on = 2131296448;
    
    @DrawableRes
    public static final int tooltip_frame_dark = 2131296449;
    
    @DrawableRes
    public static final int tooltip_frame_light = 2131296450;
    
    @DrawableRes
    public static final int ucrop_ic_angle = 2131296451;
    
    @DrawableRes
    public static final int ucrop_ic_crop = 2131296452;
    
    @DrawableRes
    public static final int ucrop_ic_cross = 2131296453;
    
    @DrawableRes
    public static final int ucrop_ic_delete_photo = 2131296454;
    
    @DrawableRes
    public static final int ucrop_ic_done = 2131296455;
    
    @DrawableRes
    public static final int ucrop_ic_next = 2131296456;
    
    @DrawableRes
    public static final int ucrop_ic_reset = 2131296457;
    
    @DrawableRes
    public static final int ucrop_ic_rotate = 2131296458;
    
    @DrawableRes
    public static final int ucrop_ic_scale = 2131296459;
    
    @DrawableRes
    public static final int ucrop_oval_true = 2131296460;
    
    @DrawableRes
    public static final int ucrop_shadow_upside = 2131296461;
    
    @DrawableRes
    public static final int ucrop_vector_ic_crop = 2131296462;
    
    @DrawableRes
    public static final int ucrop_vector_loader = 2131296463;
    
    @DrawableRes
    public static final int ucrop_vector_loader_animated = 2131296464;
    
    @DrawableRes
    public static final int umeng_socialize_back_icon = 2131296465;
    
    @DrawableRes
    public static final int umeng_socialize_btn_bg = 2131296466;
    
    @DrawableRes
    public static final int umeng_socialize_copy = 2131296467;
    
    @DrawableRes
    public static final int umeng_socialize_copyurl = 2131296468;
    
    @DrawableRes
    public static final int umeng_socialize_delete = 2131296469;
    
    @DrawableRes
    public static final int umeng_socialize_edit_bg = 2131296470;
    
    @DrawableRes
    public static final int umeng_socialize_fav = 2131296471;
    
    @DrawableRes
    public static final int umeng_socialize_menu_default = 2131296472;
    
    @DrawableRes
    public static final int umeng_socialize_more = 2131296473;
    
    @DrawableRes
    public static final int umeng_socialize_qq = 2131296474;
    
    @DrawableRes
    public static final int umeng_socialize_qzone = 2131296475;
    
    @DrawableRes
    public static final int umeng_socialize_share_music = 2131296476;
    
    @DrawableRes
    public static final int umeng_socialize_share_video = 2131296477;
    
    @DrawableRes
    public static final int umeng_socialize_share_web = 2131296478;
    
    @DrawableRes
    public static final int umeng_socialize_sina = 2131296479;
    
    @DrawableRes
    public static final int umeng_socialize_wechat = 2131296480;
    
    @DrawableRes
    public static final int umeng_socialize_wxcircle = 2131296481;
    
    @DrawableRes
    public static final int undo = 2131296482;
    
    @DrawableRes
    public static final int video_icon = 2131296483;
    
    @DrawableRes
    public static final int white_radius = 2131296484;
    
    /**
     * The yb_ drawables run unbroken from position 229 to the block's end at 314, 86 entries
     * (2131296485 to 2131296570), so any new yb_ drawable placed by sort order would fall inside
     * or at the end of that run.
     */
    @DrawableRes
    public static final int yb_add_white = 2131296485;
    
    @DrawableRes
    public static final int yb_back2 = 2131296486;
    
    @DrawableRes
    public static final int yb_bottom_bg_50 = 2131296487;
    
    @DrawableRes
    public static final int yb_bottom_bg_60 = 2131296488;
    
    @DrawableRes
    public static final int yb_checkbox_num_selector = 2131296489;
    
    @DrawableRes
    public static final int yb_choose_address = 2131296490;
    
    @DrawableRes
    public static final int yb_edit_text_bg_grey = 2131296491;
    
    @DrawableRes
    public static final int yb_icon_aa = 2131296492;
    
    @DrawableRes
    public static final int yb_icon_aa_bg_big = 2131296493;
    
    @DrawableRes
    public static final int yb_icon_aa_big = 2131296494;
    
    @DrawableRes
    public static final int yb_icon_act_comment = 2131296495;
    
    @DrawableRes
    public static final int yb_icon_act_detail = 2131296496;
    
    @DrawableRes
    public static final int yb_icon_act_people = 2131296497;
    
    @DrawableRes
    public static final int yb_icon_act_way = 2131296498;
    
    @DrawableRes
    public static final int yb_icon_add_circle = 2131296499;
    
    @DrawableRes
    public static final int yb_icon_add_image = 2131296500;
    
    @DrawableRes
    public static final int yb_icon_added_circle = 2131296501;
    
    @DrawableRes
    public static final int yb_icon_address_white = 2131296502;
    
    @DrawableRes
    public static final int yb_icon_adress_black = 2131296503;
    
    @DrawableRes
    public static final int yb_icon_adress_grey = 2131296504;
    
    @DrawableRes
    public static final int yb_icon_comment = 2131296505;
    
    @DrawableRes
    public static final int yb_icon_create_circle = 2131296506;
    
    @DrawableRes
    public static final int yb_icon_delete_type = 2131296507;
    
    @DrawableRes
    public static final int yb_icon_detail_back_black = 2131296508;
    
    @DrawableRes
    public static final int yb_icon_detail_back_white = 2131296509;
    
    @DrawableRes
    public static final int yb_icon_down = 2131296510;
    
    @DrawableRes
    public static final int yb_icon_down_green = 2131296511;
    
    @DrawableRes
    public static final int yb_icon_follow_user = 2131296512;
    
    @DrawableRes
    public static final int yb_icon_go_left = 2131296513;
    
    @DrawableRes
    public static final int yb_icon_go_right = 2131296514;
    
    @DrawableRes
    public static final int yb_icon_lvye = 2131296515;
    
    @DrawableRes
    public static final int yb_icon_member_no_select = 2131296516;
    
    @DrawableRes
    public static final int yb_icon_member_select = 2131296517;
    
    @DrawableRes
    public static final int yb_icon_more_head = 2131296518;
    
    @DrawableRes
    public static final int yb_icon_publish = 2131296519;
    
    @DrawableRes
    public static final int yb_icon_publish_success = 2131296520;
    
    @DrawableRes
    public static final int yb_icon_publish_success_green = 2131296521;
    
    @DrawableRes
    public static final int yb_icon_selection = 2131296522;
    
    @DrawableRes
    public static final int yb_icon_share_black = 2131296523;
    
    @DrawableRes
    public static final int yb_icon_share_circle = 2131296524;
    
    @DrawableRes
    public static final int yb_icon_share_qq = 2131296525;
    
    @DrawableRes
    public static final int yb_icon_share_qq_zone = 2131296526;
    
    @DrawableRes
    public static final int yb_icon_share_save = 2131296527;
    
    @DrawableRes
    public static final int yb_icon_share_weixin = 2131296528;
    
    @DrawableRes
    public static final int yb_icon_share_weixin_friend = 2131296529;
    
    @DrawableRes
    public static final int yb_icon_share_white = 2131296530;
    
    @DrawableRes
    public static final int yb_icon_tick = 2131296531;
    
    @DrawableRes
    public static final int yb_icon_time = 2131296532;
    
    @DrawableRes
    public static final int yb_icon_tip = 2131296533;
    
    @DrawableRes
    public static final int yb_icon_yueban = 2131296534;
    
    @DrawableRes
    public static final int yb_indicator_sliding_page_background_tab = 2131296535;
    
    @DrawableRes
    public static final int yb_look_activity = 2131296536;
    
    @DrawableRes
    public static final int yb_nearby_empty = 2131296537;
    
    @DrawableRes
    public static final int yb_num_oval_blue = 2131296538;
    
    @DrawableRes
    public static final int yb_num_oval_blue_def = 2131296539;
    
    @DrawableRes
    public static final int yb_orange_arrow_down = 2131296540;
    
    @DrawableRes
    public static final int yb_orange_arrow_up = 2131296541;
    
    @DrawableRes
    public static final int yb_photoes = 2131296542;
    
    @DrawableRes
    public static final int yb_progress_bg = 2131296543;
    
    @DrawableRes
    public static final int yb_selector_radio_image = 2131296544;
    
    @DrawableRes
    public static final int yb_selector_region_img = 2131296545;
    
    @DrawableRes
    public static final int yb_selector_region_tab_bg = 2131296546;
    
    @DrawableRes
    public static final int yb_shape_act_images_bg = 2131296547;
    
    @DrawableRes
    public static final int yb_shape_bottom_dialog_bg = 2131296548;
    
    @DrawableRes
    public static final int yb_shape_card_status_bg_1 = 2131296549;
    
    @DrawableRes
    public static final int yb_shape_card_status_bg_2 = 2131296550;
    
    @DrawableRes
    public static final int yb_shape_card_status_bg_3 = 2131296551;
    
    @DrawableRes
    public static final int yb_shape_edited_bg = 2131296552;
    
    @DrawableRes
    public static final int yb_shape_follow_user_bg = 2131296553;
    
    @DrawableRes
    public static final int yb_shape_like_type_select = 2131296554;
    
    @DrawableRes
    public static final int yb_shape_location_adress_bg = 2131296555;
    
    @DrawableRes
    public static final int yb_shape_no_edit_bg = 2131296556;
    
    @DrawableRes
    public static final int yb_shape_radio_check = 2131296557;
    
    @DrawableRes
    public static final int yb_shape_radio_uncheck = 2131296558;
    
    /**
     * Sorts before yb_shape_radius_green_4 because the digit '4' precedes 'g'; this name, green_4
     * and grey_4 hold 2131296559, 2131296560 and 2131296561, and yb_shape_radius_white_12 follows
     * at 2131296562.
     */
    @DrawableRes
    public static final int yb_shape_radius_4_whtie = 2131296559;
    
    @DrawableRes
    public static final int yb_shape_radius_green_4 = 2131296560;
    
    @DrawableRes
    public static final int yb_shape_radius_grey_4 = 2131296561;
    
    @DrawableRes
    public static final int yb_shape_radius_white_12 = 2131296562;
    
    @DrawableRes
    public static final int yb_shape_region_tab_no_select = 2131296563;
    
    @DrawableRes
    public static final int yb_shape_region_tab_no_select_white = 2131296564;
    
    @DrawableRes
    public static final int yb_shape_region_tab_select = 2131296565;
    
    @DrawableRes
    public static final int yb_shape_share_circle_bg = 2131296566;
    
    @DrawableRes
    public static final int yb_shape_side_bar_bg = 2131296567;
    
    @DrawableRes
    public static final int yb_sixfoot_icon = 2131296568;
    
    @DrawableRes
    public static final int yb_take_photo = 2131296569;
    
    /**
     * Position 314 closes the drawable block at 2131296570. The id block's base, 2131492864, is
     * three multiples of 65536 above this block's 2131296256, and nothing in between is used by
     * the table.
     */
    @DrawableRes
    public static final int yb_upload_image = 2131296570;
  }
  public static final class id {
    @IdRes
    public static final int act_image_layout = 2131492865;
    
    @IdRes
    public static final int act_image_num = 2131492866;
    
    @IdRes
    public static final int act_people_layout = 2131492867;
    
    @IdRes
    public static final int act_start_place = 2131492868;
    
    @IdRes
    public static final int act_way_click_layout = 2131492869;
    
    @IdRes
    public static final int act_way_layout = 2131492870;
    
    /**
     * action0 precedes action_bar because the digit '0' sorts before '_', taking 2131492871
     * against 2131492872.
     */
    @IdRes
    public static final int action0 = 2131492871;
    
    @IdRes
    public static final int action_bar = 2131492872;
    
    @IdRes
    public static final int action_bar_activity_content = 2131492873;
    
    @IdRes
    public static final int action_bar_container = 2131492874;
    
    @IdRes
    public static final int action_bar_root = 2131492875;
    
    @IdRes
    public static final int action_bar_spinner = 2131492876;
    
    @IdRes
    public static final int action_bar_subtitle = 2131492877;
    
    @IdRes
    public static final int action_bar_title = 2131492878;
    
    @IdRes
    public static final int action_bold = 2131492879;
    
    @IdRes
    public static final int action_container = 2131492880;
    
    @IdRes
    public static final int action_context_bar = 2131492881;
    
    @IdRes
    public static final int action_divider = 2131492882;
    
    @IdRes
    public static final int action_image = 2131492883;
    
    @IdRes
    public static final int action_insert_image = 2131492884;
    
    @IdRes
    public static final int action_menu_divider = 2131492885;
    
    @IdRes
    public static final int action_menu_presenter = 2131492886;
    
    @IdRes
    public static final int action_mode_bar = 2131492887;
    
    @IdRes
    public static final int action_mode_bar_stub = 2131492888;
    
    @IdRes
    public static final int action_mode_close_button = 2131492889;
    
    @IdRes
    public static final int action_redo = 2131492890;
    
    @IdRes
    public static final int action_text = 2131492891;
    
    @IdRes
    public static final int action_undo = 2131492892;
    
    @IdRes
    public static final int actions = 2131492893;
    
    @IdRes
    public static final int activity_chooser_view_content = 2131492894;
    
    @IdRes
    public static final int activity_wxentry = 2131492895;
    
    @IdRes
    public static final int add = 2131492896;
    
    @IdRes
    public static final int add_circle = 2131492897;
    
    @IdRes
    public static final int alertTitle = 2131492898;
    
    @IdRes
    public static final int all = 2131492899;
    
    @IdRes
    public static final int always = 2131492900;
    
    /**
     * app_bar (2131492901) and the appended appBar (2131493365) are separate ids, not aliases; a
     * view found by one is not found by the other, and comparing the two ints always yields false.
     */
    @IdRes
    public static final int app_bar = 2131492901;
    
    @IdRes
    public static final int async = 2131492902;
    
    @IdRes
    public static final int auto = 2131492903;
    
    @IdRes
    public static final int basic = 2131492904;
    
    @IdRes
    public static final int beginning = 2131492905;
    
    @IdRes
    public static final int blocking = 2131492906;
    
    /**
     * both_month_week_view (2131492907), only_month_view and only_week_view (2131493088,
     * 2131493089) are separate ids; they share words with attr.month_view_show_mode (2130968877)
     * but no number.
     */
    @IdRes
    public static final int both_month_week_view = 2131492907;
    
    @IdRes
    public static final int bottom = 2131492908;
    
    /**
     * btnReport sorts ahead of btn_cancel (2131492909 then 2131492910) because uppercase 'R' has a
     * lower character code than '_'; mixed-case names therefore do not group with their underscore
     * relatives.
     */
    @IdRes
    public static final int btnReport = 2131492909;
    
    @IdRes
    public static final int btn_cancel = 2131492910;
    
    @IdRes
    public static final int btn_commit = 2131492911;
    
    @IdRes
    public static final int btn_done = 2131492912;
    
    @IdRes
    public static final int buttonPanel = 2131492913;
    
    @IdRes
    public static final int calendarView = 2131492914;
    
    @IdRes
    public static final int camera = 2131492915;
    
    @IdRes
    public static final int cancel_action = 2131492916;
    
    @IdRes
    public static final int card_view = 2131492917;
    
    @IdRes
    public static final int center = 2131492918;
    
    @IdRes
    public static final int chains = 2131492919;
    
    @IdRes
    public static final int changing = 2131492920;
    
    @IdRes
    public static final int check = 2131492921;
    
    @IdRes
    public static final int checkbox = 2131492922;
    
    @IdRes
    public static final int choose_image = 2131492923;
    
    @IdRes
    public static final int chronometer = 2131492924;
    
    @IdRes
    public static final int circle_image = 2131492925;
    
    @IdRes
    public static final int circle_name = 2131492926;
    
    @IdRes
    public static final int collapseActionView = 2131492927;
    
    @IdRes
    public static final int comment_layout = 2131492928;
    
    @IdRes
    public static final int comment_list_layout = 2131492929;
    
    @IdRes
    public static final int container = 2131492930;
    
    @IdRes
    public static final int content = 2131492931;
    
    @IdRes
    public static final int contentPanel = 2131492932;
    
    @IdRes
    public static final int content_container = 2131492933;
    
    @IdRes
    public static final int coordinator = 2131492934;
    
    @IdRes
    public static final int cover = 2131492935;
    
    @IdRes
    public static final int create_layout = 2131492936;
    
    @IdRes
    public static final int crop_image = 2131492937;
    
    @IdRes
    public static final int custom = 2131492938;
    
    @IdRes
    public static final int customPanel = 2131492939;
    
    @IdRes
    public static final int dataType = 2131492940;
    
    @IdRes
    public static final int decor_content_parent = 2131492941;
    
    @IdRes
    public static final int default_activity_button = 2131492942;
    
    @IdRes
    public static final int default_mode = 2131492943;
    
    @IdRes
    public static final int design_bottom_sheet = 2131492944;
    
    @IdRes
    public static final int design_menu_item_action_area = 2131492945;
    
    @IdRes
    public static final int design_menu_item_action_area_stub = 2131492946;
    
    @IdRes
    public static final int design_menu_item_text = 2131492947;
    
    @IdRes
    public static final int design_navigation_view = 2131492948;
    
    @IdRes
    public static final int detail_image_tip = 2131492949;
    
    @IdRes
    public static final int detail_tip = 2131492950;
    
    @IdRes
    public static final int disableHome = 2131492951;
    
    @IdRes
    public static final int disabled = 2131492952;
    
    @IdRes
    public static final int done_cancel_bar = 2131492953;
    
    @IdRes
    public static final int edit_activity = 2131492954;
    
    @IdRes
    public static final int edit_query = 2131492955;
    
    @IdRes
    public static final int empty_comment = 2131492956;
    
    @IdRes
    public static final int empty_nearby = 2131492957;
    
    @IdRes
    public static final int end = 2131492958;
    
    @IdRes
    public static final int end_padder = 2131492959;
    
    /**
     * The four endless_ view ids run 2131492960 to 2131492963; the appended endless_foot_layout at
     * 2131493367 shares the prefix but sits 407 positions after endless_loading_text_id, after
     * wrapper_states rather than in sorted order.
     */
    @IdRes
    public static final int endless_loading_text_id = 2131492960;
    
    @IdRes
    public static final int endless_retry_button_id = 2131492961;
    
    @IdRes
    public static final int endless_view_switcher_id = 2131492962;
    
    @IdRes
    public static final int endless_view_type_loading = 2131492963;
    
    @IdRes
    public static final int et_act_budget = 2131492964;
    
    @IdRes
    public static final int et_act_name = 2131492965;
    
    @IdRes
    public static final int et_comment = 2131492966;
    
    @IdRes
    public static final int et_country = 2131492967;
    
    /**
     * et_end_address (2131492968) and the appended tv_end_address (2131493377) differ only in
     * prefix and are independent ids; ll_act_end_address is a third, at 2131493054.
     */
    @IdRes
    public static final int et_end_address = 2131492968;
    
    @IdRes
    public static final int et_people_num = 2131492969;
    
    @IdRes
    public static final int expand = 2131492970;
    
    @IdRes
    public static final int expand_activities_button = 2131492971;
    
    @IdRes
    public static final int expanded_menu = 2131492972;
    
    @IdRes
    public static final int fill = 2131492973;
    
    @IdRes
    public static final int first_image = 2131492974;
    
    @IdRes
    public static final int first_wheel_view = 2131492975;
    
    @IdRes
    public static final int fixed = 2131492976;
    
    @IdRes
    public static final int fl_content = 2131492977;
    
    @IdRes
    public static final int folder_list = 2131492978;
    
    @IdRes
    public static final int follow_user = 2131492979;
    
    @IdRes
    public static final int forever = 2131492980;
    
    @IdRes
    public static final int frameContent = 2131492981;
    
    @IdRes
    public static final int frame_custom = 2131492982;
    
    @IdRes
    public static final int function_layout = 2131492983;
    
    @IdRes
    public static final int ghost_view = 2131492984;
    
    @IdRes
    public static final int grid_time = 2131492985;
    
    @IdRes
    public static final int grid_type = 2131492986;
    
    @IdRes
    public static final int home = 2131492987;
    
    @IdRes
    public static final int homeAsUp = 2131492988;
    
    @IdRes
    public static final int htmlTools = 2131492989;
    
    /**
     * html_text (2131492990) and the appended html_text_view (2131493369) are separate; sorted,
     * html_text_view would follow html_text directly, but here 379 positions lie between them.
     */
    @IdRes
    public static final int html_text = 2131492990;
    
    @IdRes
    public static final int i1 = 2131492991;
    
    /**
     * id.icon (2131492992) and attr.icon (2130968777) share a name only; code that switches on
     * view ids can use the former as a case label, while the latter would be an unrelated number.
     */
    @IdRes
    public static final int icon = 2131492992;
    
    @IdRes
    public static final int icon_group = 2131492993;
    
    @IdRes
    public static final int id_ll_ok = 2131492994;
    
    @IdRes
    public static final int id_ll_root = 2131492995;
    
    @IdRes
    public static final int id_titleBar = 2131492996;
    
    @IdRes
    public static final int ifRoom = 2131492997;
    
    @IdRes
    public static final int image = 2131492998;
    
    @IdRes
    public static final int image_num = 2131492999;
    
    @IdRes
    public static final int image_preview = 2131493000;
    
    @IdRes
    public static final int image_upload = 2131493001;
    
    @IdRes
    public static final int image_view_crop = 2131493002;
    
    @IdRes
    public static final int image_view_logo = 2131493003;
    
    @IdRes
    public static final int image_view_state_aspect_ratio = 2131493004;
    
    @IdRes
    public static final int image_view_state_rotate = 2131493005;
    
    @IdRes
    public static final int image_view_state_scale = 2131493006;
    
    @IdRes
    public static final int indexBar = 2131493007;
    
    @IdRes
    public static final int info = 2131493008;
    
    @IdRes
    public static final int italic = 2131493009;
    
    @IdRes
    public static final int item_touch_helper_previous_elevation = 2131493010;
    
    @IdRes
    public static final int iv1 = 2131493011;
    
    @IdRes
    public static final int iv_act_image = 2131493012;
    
    @IdRes
    public static final int iv_add_image = 2131493013;
    
    @IdRes
    public static final int iv_back = 2131493014;
    
    @IdRes
    public static final int iv_budget = 2131493015;
    
    @IdRes
    public static final int iv_card = 2131493016;
    
    @IdRes
    public static final int iv_circle = 2131493017;
    
    @IdRes
    public static final int iv_create = 2131493018;
    
    @IdRes
    public static final int iv_delete = 2131493019;
    
    @IdRes
    public static final int iv_dot = 2131493020;
    
    @IdRes
    public static final int iv_image = 2131493021;
    
    @IdRes
    public static final int iv_last_month = 2131493022;
    
    @IdRes
    public static final int iv_next_month = 2131493023;
    
    @IdRes
    public static final int iv_photo = 2131493024;
    
    @IdRes
    public static final int iv_picture = 2131493025;
    
    @IdRes
    public static final int iv_play = 2131493026;
    
    @IdRes
    public static final int iv_qq = 2131493027;
    
    @IdRes
    public static final int iv_qq_zone = 2131493028;
    
    @IdRes
    public static final int iv_qrcode = 2131493029;
    
    @IdRes
    public static final int iv_save = 2131493030;
    
    @IdRes
    public static final int iv_share = 2131493031;
    
    @IdRes
    public static final int iv_status = 2131493032;
    
    @IdRes
    public static final int iv_user_header = 2131493033;
    
    @IdRes
    public static final int iv_user_header2 = 2131493034;
    
    @IdRes
    public static final int iv_weixin = 2131493035;
    
    @IdRes
    public static final int iv_weixin_friend = 2131493036;
    
    @IdRes
    public static final int l1 = 2131493037;
    
    @IdRes
    public static final int l2 = 2131493038;
    
    @IdRes
    public static final int largeLabel = 2131493039;
    
    @IdRes
    public static final int layout_aspect_ratio = 2131493040;
    
    @IdRes
    public static final int layout_rotate_wheel = 2131493041;
    
    @IdRes
    public static final int layout_scale_wheel = 2131493042;
    
    @IdRes
    public static final int left = 2131493043;
    
    @IdRes
    public static final int left_back = 2131493044;
    
    @IdRes
    public static final int line = 2131493045;
    
    @IdRes
    public static final int line1 = 2131493046;
    
    @IdRes
    public static final int line3 = 2131493047;
    
    @IdRes
    public static final int linkData = 2131493048;
    
    @IdRes
    public static final int listMode = 2131493049;
    
    @IdRes
    public static final int list_item = 2131493050;
    
    @IdRes
    public static final int list_member = 2131493051;
    
    @IdRes
    public static final int list_nearby = 2131493052;
    
    @IdRes
    public static final int ll_act_detail = 2131493053;
    
    @IdRes
    public static final int ll_act_end_address = 2131493054;
    
    @IdRes
    public static final int ll_act_trip_way = 2131493055;
    
    @IdRes
    public static final int ll_act_type = 2131493056;
    
    @IdRes
    public static final int ll_check = 2131493057;
    
    @IdRes
    public static final int ll_choose_province = 2131493058;
    
    @IdRes
    public static final int ll_country = 2131493059;
    
    @IdRes
    public static final int ll_leave_time = 2131493060;
    
    @IdRes
    public static final int ll_root = 2131493061;
    
    @IdRes
    public static final int ll_week = 2131493062;
    
    @IdRes
    public static final int loading = 2131493063;
    
    @IdRes
    public static final int longImg = 2131493064;
    
    @IdRes
    public static final int look_activity = 2131493065;
    
    @IdRes
    public static final int masked = 2131493066;
    
    @IdRes
    public static final int media_actions = 2131493067;
    
    @IdRes
    public static final int menu_crop = 2131493068;
    
    @IdRes
    public static final int menu_loader = 2131493069;
    
    @IdRes
    public static final int menu_register = 2131493070;
    
    @IdRes
    public static final int menu_share = 2131493071;
    
    @IdRes
    public static final int message = 2131493072;
    
    @IdRes
    public static final int middle = 2131493073;
    
    @IdRes
    public static final int mini = 2131493074;
    
    @IdRes
    public static final int mode_all = 2131493075;
    
    @IdRes
    public static final int mode_fix = 2131493076;
    
    @IdRes
    public static final int mode_only_current = 2131493077;
    
    /**
     * id.mon (2131493078), id.sat (2131493143) and id.sun (2131493202) share names with string
     * entries 2132082746, 2132082793 and 2132082809; a switch over view ids may list the three id
     * constants as distinct labels, while the string ones would compare against unrelated numbers.
     */
    @IdRes
    public static final int mon = 2131493078;
    
    @IdRes
    public static final int multiply = 2131493079;
    
    @IdRes
    public static final int musicSeekBar = 2131493080;
    
    @IdRes
    public static final int navigation_header_container = 2131493081;
    
    @IdRes
    public static final int never = 2131493082;
    
    @IdRes
    public static final int none = 2131493083;
    
    @IdRes
    public static final int normal = 2131493084;
    
    @IdRes
    public static final int notification_background = 2131493085;
    
    @IdRes
    public static final int notification_main_column = 2131493086;
    
    @IdRes
    public static final int notification_main_column_container = 2131493087;
    
    @IdRes
    public static final int only_month_view = 2131493088;
    
    @IdRes
    public static final int only_week_view = 2131493089;
    
    @IdRes
    public static final int packed = 2131493090;
    
    @IdRes
    public static final int pager_tab = 2131493091;
    
    @IdRes
    public static final int parallax = 2131493092;
    
    @IdRes
    public static final int parent = 2131493093;
    
    @IdRes
    public static final int parentPanel = 2131493094;
    
    @IdRes
    public static final int parent_matrix = 2131493095;
    
    @IdRes
    public static final int people_num = 2131493096;
    
    @IdRes
    public static final int picture_id_preview = 2131493097;
    
    @IdRes
    public static final int picture_left_back = 2131493098;
    
    @IdRes
    public static final int picture_recycler = 2131493099;
    
    @IdRes
    public static final int picture_right = 2131493100;
    
    @IdRes
    public static final int picture_title = 2131493101;
    
    @IdRes
    public static final int picture_tv_cancel = 2131493102;
    
    @IdRes
    public static final int picture_tv_img_num = 2131493103;
    
    @IdRes
    public static final int picture_tv_ok = 2131493104;
    
    @IdRes
    public static final int picture_tv_photo = 2131493105;
    
    @IdRes
    public static final int picture_tv_video = 2131493106;
    
    @IdRes
    public static final int pin = 2131493107;
    
    @IdRes
    public static final int position = 2131493108;
    
    @IdRes
    public static final int preview_image = 2131493109;
    
    @IdRes
    public static final int preview_pager = 2131493110;
    
    @IdRes
    public static final int progressBar = 2131493111;
    
    @IdRes
    public static final int progress_bar_parent = 2131493112;
    
    @IdRes
    public static final int progress_circular = 2131493113;
    
    @IdRes
    public static final int progress_horizontal = 2131493114;
    
    @IdRes
    public static final int psts_tab_title = 2131493115;
    
    @IdRes
    public static final int r1 = 2131493116;
    
    @IdRes
    public static final int radio = 2131493117;
    
    @IdRes
    public static final int range_mode = 2131493118;
    
    @IdRes
    public static final int rb_share_dynamic = 2131493119;
    
    @IdRes
    public static final int recycle_circle = 2131493120;
    
    @IdRes
    public static final int recycle_comment = 2131493121;
    
    @IdRes
    public static final int recycle_data = 2131493122;
    
    @IdRes
    public static final int recycle_location = 2131493123;
    
    @IdRes
    public static final int recycle_people = 2131493124;
    
    @IdRes
    public static final int recycle_region = 2131493125;
    
    @IdRes
    public static final int recycle_time_list = 2131493126;
    
    @IdRes
    public static final int recyclerView = 2131493127;
    
    @IdRes
    public static final int recycler_type = 2131493128;
    
    /**
     * refreshLayout and refresh_layout (2131493129, 2131493130), like richEditor and rich_editor
     * (2131493131, 2131493132), are adjacent yet distinct ids; a lookup with one does not return a
     * view declared with the other.
     */
    @IdRes
    public static final int refreshLayout = 2131493129;
    
    @IdRes
    public static final int refresh_layout = 2131493130;
    
    @IdRes
    public static final int richEditor = 2131493131;
    
    @IdRes
    public static final int rich_editor = 2131493132;
    
    @IdRes
    public static final int right = 2131493133;
    
    @IdRes
    public static final int right_icon = 2131493134;
    
    @IdRes
    public static final int right_side = 2131493135;
    
    @IdRes
    public static final int rl_bottom = 2131493136;
    
    @IdRes
    public static final int rl_budget = 2131493137;
    
    @IdRes
    public static final int rl_first_image = 2131493138;
    
    @IdRes
    public static final int rl_picture_title = 2131493139;
    
    @IdRes
    public static final int rl_title = 2131493140;
    
    @IdRes
    public static final int root = 2131493141;
    
    @IdRes
    public static final int rotate_scroll_wheel = 2131493142;
    
    @IdRes
    public static final int sat = 2131493143;
    
    @IdRes
    public static final int save_image_matrix = 2131493144;
    
    @IdRes
    public static final int save_non_transition_alpha = 2131493145;
    
    @IdRes
    public static final int save_scale_type = 2131493146;
    
    @IdRes
    public static final int scale_scroll_wheel = 2131493147;
    
    @IdRes
    public static final int screen = 2131493148;
    
    @IdRes
    public static final int scrollIndicatorDown = 2131493149;
    
    @IdRes
    public static final int scrollIndicatorUp = 2131493150;
    
    @IdRes
    public static final int scrollView = 2131493151;
    
    @IdRes
    public static final int scrollable = 2131493152;
    
    @IdRes
    public static final int search_badge = 2131493153;
    
    @IdRes
    public static final int search_bar = 2131493154;
    
    @IdRes
    public static final int search_button = 2131493155;
    
    @IdRes
    public static final int search_close_btn = 2131493156;
    
    @IdRes
    public static final int search_edit_frame = 2131493157;
    
    @IdRes
    public static final int search_go_btn = 2131493158;
    
    @IdRes
    public static final int search_mag_icon = 2131493159;
    
    @IdRes
    public static final int search_plate = 2131493160;
    
    @IdRes
    public static final int search_src_text = 2131493161;
    
    @IdRes
    public static final int search_voice_btn = 2131493162;
    
    @IdRes
    public static final int second_wheel_view = 2131493163;
    
    @IdRes
    public static final int selectLayout = 2131493164;
    
    @IdRes
    public static final int select_bar_layout = 2131493165;
    
    @IdRes
    public static final int select_dialog_listview = 2131493166;
    
    @IdRes
    public static final int select_region = 2131493167;
    
    @IdRes
    public static final int select_time = 2131493168;
    
    @IdRes
    public static final int share_circle = 2131493169;
    
    @IdRes
    public static final int shortcut = 2131493170;
    
    @IdRes
    public static final int showCustom = 2131493171;
    
    @IdRes
    public static final int showHome = 2131493172;
    
    /**
     * id.showTitle (2131493173) mirrors attr.showTitle (2130968967) in name; the same holds for
     * tabMode (2131493205 here, 2130969000 in attr) and title (2131493218 here). Only the
     * enclosing class tells them apart.
     */
    @IdRes
    public static final int showTitle = 2131493173;
    
    @IdRes
    public static final int shrink = 2131493174;
    
    @IdRes
    public static final int single_mode = 2131493175;
    
    @IdRes
    public static final int sixfootLib_appBarLayout = 2131493176;
    
    @IdRes
    public static final int sixfootLib_btnAddVideo = 2131493177;
    
    @IdRes
    public static final int sixfootLib_btnRefresh = 2131493178;
    
    @IdRes
    public static final int sixfootLib_partViewNotice = 2131493179;
    
    @IdRes
    public static final int sixfootLib_toolbar = 2131493180;
    
    @IdRes
    public static final int sixfootLib_toolbarTitle = 2131493181;
    
    @IdRes
    public static final int sixfootLib_web_container = 2131493182;
    
    @IdRes
    public static final int smallLabel = 2131493183;
    
    @IdRes
    public static final int snackbar_action = 2131493184;
    
    @IdRes
    public static final int snackbar_text = 2131493185;
    
    @IdRes
    public static final int socialize_image_view = 2131493186;
    
    @IdRes
    public static final int socialize_text_view = 2131493187;
    
    @IdRes
    public static final int spacer = 2131493188;
    
    @IdRes
    public static final int split_action_bar = 2131493189;
    
    @IdRes
    public static final int spread = 2131493190;
    
    @IdRes
    public static final int spread_inside = 2131493191;
    
    @IdRes
    public static final int src_atop = 2131493192;
    
    @IdRes
    public static final int src_in = 2131493193;
    
    @IdRes
    public static final int src_over = 2131493194;
    
    @IdRes
    public static final int start = 2131493195;
    
    @IdRes
    public static final int state_aspect_ratio = 2131493196;
    
    @IdRes
    public static final int state_rotate = 2131493197;
    
    @IdRes
    public static final int state_scale = 2131493198;
    
    @IdRes
    public static final int status_bar_latest_event_content = 2131493199;
    
    @IdRes
    public static final int submenuarrow = 2131493200;
    
    @IdRes
    public static final int submit_area = 2131493201;
    
    @IdRes
    public static final int sun = 2131493202;
    
    @IdRes
    public static final int swipe_layout = 2131493203;
    
    @IdRes
    public static final int t1 = 2131493204;
    
    @IdRes
    public static final int tabMode = 2131493205;
    
    @IdRes
    public static final int tag_transition_group = 2131493206;
    
    @IdRes
    public static final int take_photo = 2131493207;
    
    @IdRes
    public static final int text = 2131493208;
    
    @IdRes
    public static final int text2 = 2131493209;
    
    @IdRes
    public static final int textSpacerNoButtons = 2131493210;
    
    @IdRes
    public static final int textSpacerNoTitle = 2131493211;
    
    @IdRes
    public static final int text_input_password_toggle = 2131493212;
    
    @IdRes
    public static final int text_view_rotate = 2131493213;
    
    @IdRes
    public static final int text_view_scale = 2131493214;
    
    @IdRes
    public static final int textinput_counter = 2131493215;
    
    @IdRes
    public static final int textinput_error = 2131493216;
    
    @IdRes
    public static final int time = 2131493217;
    
    @IdRes
    public static final int title = 2131493218;
    
    @IdRes
    public static final int titleDividerNoCustom = 2131493219;
    
    @IdRes
    public static final int title_template = 2131493220;
    
    @IdRes
    public static final int toolbar = 2131493221;
    
    @IdRes
    public static final int toolbar_layout = 2131493222;
    
    @IdRes
    public static final int toolbar_title = 2131493223;
    
    @IdRes
    public static final int top = 2131493224;
    
    @IdRes
    public static final int topPanel = 2131493225;
    
    @IdRes
    public static final int touch_outside = 2131493226;
    
    @IdRes
    public static final int touch_view = 2131493227;
    
    @IdRes
    public static final int transition_current_scene = 2131493228;
    
    @IdRes
    public static final int transition_layout_save = 2131493229;
    
    @IdRes
    public static final int transition_position = 2131493230;
    
    @IdRes
    public static final int transition_scene_layoutid_cache = 2131493231;
    
    @IdRes
    public static final int transition_transform = 2131493232;
    
    @IdRes
    public static final int trip_num = 2131493233;
    
    @IdRes
    public static final int trip_way_image_tip = 2131493234;
    
    @IdRes
    public static final int tv = 2131493235;
    
    @IdRes
    public static final int tv1 = 2131493236;
    
    @IdRes
    public static final int tv2 = 2131493237;
    
    /**
     * tvCity and tvSideBarHint (2131493238, 2131493239) precede tv_PlayPause, tv_Quit and tv_Stop
     * (2131493240 to 2131493242), which precede tv_act_start_place (2131493243): uppercase letters
     * sort before '_', and '_' before lowercase.
     */
    @IdRes
    public static final int tvCity = 2131493238;
    
    @IdRes
    public static final int tvSideBarHint = 2131493239;
    
    @IdRes
    public static final int tv_PlayPause = 2131493240;
    
    @IdRes
    public static final int tv_Quit = 2131493241;
    
    @IdRes
    public static final int tv_Stop = 2131493242;
    
    @IdRes
    public static final int tv_act_start_place = 2131493243;
    
    @IdRes
    public static final int tv_address = 2131493244;
    
    @IdRes
    public static final int tv_agree = 2131493245;
    
    @IdRes
    public static final int tv_all = 2131493246;
    
    @IdRes
    public static final int tv_budget = 2131493247;
    
    @IdRes
    public static final int tv_budget_tip = 2131493248;
    
    @IdRes
    public static final int tv_cancel = 2131493249;
    
    @IdRes
    public static final int tv_card_status = 2131493250;
    
    @IdRes
    public static final int tv_clear = 2131493251;
    
    @IdRes
    public static final int tv_complete = 2131493252;
    
    @IdRes
    public static final int tv_content = 2131493253;
    
    @IdRes
    public static final int tv_country_in = 2131493254;
    
    @IdRes
    public static final int tv_country_in_all = 2131493255;
    
    @IdRes
    public static final int tv_country_in_city = 2131493256;
    
    @IdRes
    public static final int tv_country_out = 2131493257;
    
    @IdRes
    public static final int tv_country_out_all = 2131493258;
    
    @IdRes
    public static final int tv_desc = 2131493259;
    
    /**
     * tv_detail_tip (2131493260) and the appended tv_detail_tip2 (2131493375) are unrelated
     * numbers despite the shared stem; the appended one does not sit next to its stem as sorting
     * would place it.
     */
    @IdRes
    public static final int tv_detail_tip = 2131493260;
    
    @IdRes
    public static final int tv_duration = 2131493261;
    
    @IdRes
    public static final int tv_empty = 2131493262;
    
    @IdRes
    public static final int tv_end_place = 2131493263;
    
    @IdRes
    public static final int tv_end_place_tip = 2131493264;
    
    @IdRes
    public static final int tv_folder_name = 2131493265;
    
    @IdRes
    public static final int tv_go_day = 2131493266;
    
    @IdRes
    public static final int tv_go_time = 2131493267;
    
    @IdRes
    public static final int tv_img_num = 2131493268;
    
    @IdRes
    public static final int tv_isGif = 2131493269;
    
    @IdRes
    public static final int tv_join_now = 2131493270;
    
    @IdRes
    public static final int tv_leave_time = 2131493271;
    
    @IdRes
    public static final int tv_leave_time_tip = 2131493272;
    
    @IdRes
    public static final int tv_like_type_tip = 2131493273;
    
    @IdRes
    public static final int tv_long_chart = 2131493274;
    
    @IdRes
    public static final int tv_musicStatus = 2131493275;
    
    @IdRes
    public static final int tv_musicTime = 2131493276;
    
    @IdRes
    public static final int tv_musicTotal = 2131493277;
    
    @IdRes
    public static final int tv_nearby = 2131493278;
    
    @IdRes
    public static final int tv_ok = 2131493279;
    
    @IdRes
    public static final int tv_people_limit = 2131493280;
    
    @IdRes
    public static final int tv_people_num_tip = 2131493281;
    
    @IdRes
    public static final int tv_phone = 2131493282;
    
    @IdRes
    public static final int tv_position_num = 2131493283;
    
    @IdRes
    public static final int tv_preview = 2131493284;
    
    @IdRes
    public static final int tv_province = 2131493285;
    
    @IdRes
    public static final int tv_publish = 2131493286;
    
    @IdRes
    public static final int tv_refuse = 2131493287;
    
    @IdRes
    public static final int tv_region = 2131493288;
    
    @IdRes
    public static final int tv_save = 2131493289;
    
    @IdRes
    public static final int tv_section = 2131493290;
    
    @IdRes
    public static final int tv_select_region = 2131493291;
    
    @IdRes
    public static final int tv_select_time = 2131493292;
    
    @IdRes
    public static final int tv_send_comment = 2131493293;
    
    @IdRes
    public static final int tv_sign = 2131493294;
    
    @IdRes
    public static final int tv_start_place = 2131493295;
    
    @IdRes
    public static final int tv_start_place_tip = 2131493296;
    
    @IdRes
    public static final int tv_sure = 2131493297;
    
    @IdRes
    public static final int tv_sure_people = 2131493298;
    
    @IdRes
    public static final int tv_time = 2131493299;
    
    @IdRes
    public static final int tv_time_desc = 2131493300;
    
    @IdRes
    public static final int tv_title = 2131493301;
    
    @IdRes
    public static final int tv_title_camera = 2131493302;
    
    @IdRes
    public static final int tv_title_tip = 2131493303;
    
    @IdRes
    public static final int tv_top_title = 2131493304;
    
    @IdRes
    public static final int tv_total_people = 2131493305;
    
    @IdRes
    public static final int tv_trip_way = 2131493306;
    
    @IdRes
    public static final int tv_trip_way_tip = 2131493307;
    
    @IdRes
    public static final int tv_type = 2131493308;
    
    @IdRes
    public static final int tv_type_tip = 2131493309;
    
    @IdRes
    public static final int tv_user_name = 2131493310;
    
    @IdRes
    public static final int tv_user_name2 = 2131493311;
    
    @IdRes
    public static final int tv_way = 2131493312;
    
    @IdRes
    public static final int tv_way2 = 2131493313;
    
    @IdRes
    public static final int tv_way_distance = 2131493314;
    
    @IdRes
    public static final int tv_way_name = 2131493315;
    
    @IdRes
    public static final int tv_way_time = 2131493316;
    
    @IdRes
    public static final int tv_year = 2131493317;
    
    @IdRes
    public static final int ucrop = 2131493318;
    
    @IdRes
    public static final int ucrop_frame = 2131493319;
    
    @IdRes
    public static final int ucrop_mulit_photobox = 2131493320;
    
    @IdRes
    public static final int ucrop_photobox = 2131493321;
    
    @IdRes
    public static final int umeng_back = 2131493322;
    
    @IdRes
    public static final int umeng_del = 2131493323;
    
    @IdRes
    public static final int umeng_image_edge = 2131493324;
    
    @IdRes
    public static final int umeng_share_btn = 2131493325;
    
    @IdRes
    public static final int umeng_share_icon = 2131493326;
    
    @IdRes
    public static final int umeng_socialize_follow = 2131493327;
    
    @IdRes
    public static final int umeng_socialize_follow_check = 2131493328;
    
    @IdRes
    public static final int umeng_socialize_share_bottom_area = 2131493329;
    
    @IdRes
    public static final int umeng_socialize_share_edittext = 2131493330;
    
    @IdRes
    public static final int umeng_socialize_share_titlebar = 2131493331;
    
    @IdRes
    public static final int umeng_socialize_share_word_num = 2131493332;
    
    @IdRes
    public static final int umeng_socialize_titlebar = 2131493333;
    
    @IdRes
    public static final int umeng_title = 2131493334;
    
    @IdRes
    public static final int umeng_web_title = 2131493335;
    
    @IdRes
    public static final int uniform = 2131493336;
    
    @IdRes
    public static final int up = 2131493337;
    
    @IdRes
    public static final int useLogo = 2131493338;
    
    @IdRes
    public static final int v1 = 2131493339;
    
    @IdRes
    public static final int videoFullScreenLayout = 2131493340;
    
    @IdRes
    public static final int video_view = 2131493341;
    
    /**
     * viewPager (2131493342) and view_pager (2131493347) are five positions apart, separated by
     * view_divider, view_line, view_offset_helper and view_overlay; each is its own id.
     */
    @IdRes
    public static final int viewPager = 2131493342;
    
    @IdRes
    public static final int view_divider = 2131493343;
    
    @IdRes
    public static final int view_line = 2131493344;
    
    @IdRes
    public static final int view_offset_helper = 2131493345;
    
    @IdRes
    public static final int view_overlay = 2131493346;
    
    @IdRes
    public static final int view_pager = 2131493347;
    
    @IdRes
    public static final int view_status_bar = 2131493348;
    
    @IdRes
    public static final int visible = 2131493349;
    
    @IdRes
    public static final int vp_month = 2131493350;
    
    @IdRes
    public static final int vp_week = 2131493351;
    
    /**
     * webView, webViewContainer and web_view take 2131493352 to 2131493354: 'V' sorts before '_',
     * so both camel-case names come before the underscore form.
     */
    @IdRes
    public static final int webView = 2131493352;
    
    @IdRes
    public static final int webViewContainer = 2131493353;
    
    @IdRes
    public static final int web_view = 2131493354;
    
    @IdRes
    public static final int wheel_view = 2131493355;
    
    @IdRes
    public static final int withText = 2131493356;
    
    @IdRes
    public static final int wrap = 2131493357;
    
    @IdRes
    public static final int wrap_content = 2131493358;
    
    @IdRes
    public static final int wrapper_controls = 2131493359;
    
    @IdRes
    public static final int wrapper_reset_rotate = 2131493360;
    
    @IdRes
    public static final int wrapper_rotate_by_angle = 2131493361;
    
    /**
     * Last sorted id, position 498: 2131492864 + 498 = 2131493362. The entries after it continue
     * from 2131493363 without returning to sorted order.
     */
    @IdRes
    public static final int wrapper_states = 2131493362;
    
    // Names the yuebanlib callers use that this table lacked, numbered on from the last id.
    @IdRes
    public static final int act_type_tip2 = 2131493363;
    
    /**
     * Position 500 (2131493364). By sort order this name would fall between
     * activity_chooser_view_content and activity_wxentry; here its value reflects only its place
     * in the appended run.
     */
    @IdRes
    public static final int activity_detail_tip = 2131493364;
    
    /**
     * Position 501 (2131493365). Names that differ only in case or underscores, such as appBar and
     * app_bar, are different Java identifiers, so both can exist as fields with different values.
     */
    @IdRes
    public static final int appBar = 2131493365;
    
    /**
     * Adds 2131493366 alongside recyclerView (2131493127) and recycler_type (2131493128); each is
     * its own view id, with no shared value.
     */
    @IdRes
    public static final int choose_recyclerView = 2131493366;
    
    @IdRes
    public static final int endless_foot_layout = 2131493367;
    
    /**
     * Position 504: 2131492864 + 504 = 2131493368. An id added by hand must take the next unused
     * number; reusing one already held would make two names equal, and a switch listing both as
     * case labels would not compile.
     */
    @IdRes
    public static final int et_typical_exp = 2131493368;
    
    @IdRes
    public static final int html_text_view = 2131493369;
    
    /**
     * img_detail_tip2 (2131493370) has no img_detail_tip partner in this table; detail_image_tip
     * (2131492949) and detail_tip (2131492950) are the nearest names and are separate ids.
     */
    @IdRes
    public static final int img_detail_tip2 = 2131493370;
    
    /**
     * ll_act_type_tip (2131493371) and ll_act_type (2131493056) are separate ids 315 positions
     * apart; the appended name does not extend the sorted one's number.
     */
    @IdRes
    public static final int ll_act_type_tip = 2131493371;
    
    /**
     * ll_leave_time_tip (2131493372) joins ll_leave_time (2131493060) and tv_leave_time_tip
     * (2131493272): three names around the same words, three ids.
     */
    @IdRes
    public static final int ll_leave_time_tip = 2131493372;
    
    /**
     * ll_view_status_bar (2131493373) and view_status_bar (2131493348) are distinct; neither finds
     * a view declared with the other.
     */
    @IdRes
    public static final int ll_view_status_bar = 2131493373;
    
    /**
     * The longest name in the block still takes just the next number, 2131493374; name length has
     * no bearing on the value.
     */
    @IdRes
    public static final int pro_main_fragment_part_big_image_with_title = 2131493374;
    
    @IdRes
    public static final int tv_detail_tip2 = 2131493375;
    
    /**
     * tv_end_addr_tip (2131493376) is separate from the sorted tv_end_place_tip (2131493264) and
     * from tv_end_address, which follows it here at 2131493377.
     */
    @IdRes
    public static final int tv_end_addr_tip = 2131493376;
    
    @IdRes
    public static final int tv_end_address = 2131493377;
    
    @IdRes
    public static final int tv_homePlace = 2131493378;
    
    /**
     * tv_like_type (2131493379) and tv_like_type_tip2 (2131493380) join the sorted
     * tv_like_type_tip (2131493273): the stem, its _tip form and its _tip2 form are three
     * unrelated ints.
     */
    @IdRes
    public static final int tv_like_type = 2131493379;
    
    @IdRes
    public static final int tv_like_type_tip2 = 2131493380;
    
    @IdRes
    public static final int tv_path = 2131493381;
    
    @IdRes
    public static final int tv_trip_way_tip2 = 2131493382;
    
    @IdRes
    public static final int type_list = 2131493383;
    
    /**
     * Position 520 closes the id block at 2131493384; the integer block starts at 2131558401, one
     * multiple of 65536 above this block's base.
     */
    @IdRes
    public static final int type_tip = 2131493384;
  }
  public static final class integer {
    @IntegerRes
    public static final int abc_config_activityDefaultDur = 2131558401;
    
    @IntegerRes
    public static final int abc_config_activityShortDur = 2131558402;
    
    @IntegerRes
    public static final int abc_max_action_buttons = 2131558403;
    
    @IntegerRes
    public static final int app_bar_elevation_anim_duration = 2131558404;
    
    @IntegerRes
    public static final int bottom_sheet_slide_duration = 2131558405;
    
    /**
     * Position 6 (2131558406). Any id in this block minus 2131558400 must lie between 1 and 12, a
     * quick check against a value copied from the wrong block.
     */
    @IntegerRes
    public static final int cancel_button_image_alpha = 2131558406;
    
    @IntegerRes
    public static final int config_tooltipAnimTime = 2131558407;
    
    @IntegerRes
    public static final int design_snackbar_text_max_lines = 2131558408;
    
    @IntegerRes
    public static final int hide_password_duration = 2131558409;
    
    @IntegerRes
    public static final int show_password_duration = 2131558410;
    
    @IntegerRes
    public static final int status_bar_notification_info_maxnum = 2131558411;
    
    /**
     * Position 12 ends the block at 2131558412. The string block's base, 2132082688, is eight
     * multiples of 65536 above this one's, the widest step between any two neighbouring blocks in
     * the table.
     */
    @IntegerRes
    public static final int ucrop_progress_loading_anim_time = 2131558412;
  }
  /**
   * 185 string identifiers, 2132082689 to 2132082873, base 2132082688 (32533 × 65536). The highest
   * value in the table, 2132082873, is 15400774 below Integer.MAX_VALUE (2147483647), so every
   * constant here fits a signed int as a positive number.
   */
  public static final class string {
    /**
     * Position 1. The 31 abc_ strings fill 2132082689 to 2132082719, so app_name lands at
     * 2132082720, position 32.
     */
    @StringRes
    public static final int abc_action_bar_home_description = 2132082689;
    
    @StringRes
    public static final int abc_action_bar_home_description_format = 2132082690;
    
    @StringRes
    public static final int abc_action_bar_home_subtitle_description_format = 2132082691;
    
    @StringRes
    public static final int abc_action_bar_up_description = 2132082692;
    
    @StringRes
    public static final int abc_action_menu_overflow_description = 2132082693;
    
    @StringRes
    public static final int abc_action_mode_done = 2132082694;
    
    @StringRes
    public static final int abc_activity_chooser_view_see_all = 2132082695;
    
    @StringRes
    public static final int abc_activitychooserview_choose_application = 2132082696;
    
    @StringRes
    public static final int abc_capital_off = 2132082697;
    
    @StringRes
    public static final int abc_capital_on = 2132082698;
    
    /**
     * The twelve abc_font_family_ names (2132082699 to 2132082710) are string ids, not font ids;
     * the attr block holds font and fontFamily at 2130968754 and 2130968755.
     */
    @StringRes
    public static final int abc_font_family_body_1_material = 2132082699;
    
    @StringRes
    public static final int abc_font_family_body_2_material = 2132082700;
    
    @StringRes
    public static final int abc_font_family_button_material = 2132082701;
    
    @StringRes
    public static final int abc_font_family_caption_material = 2132082702;
    
    @StringRes
    public static final int abc_font_family_display_1_material = 2132082703;
    
    @StringRes
    public static final int abc_font_family_display_2_material = 2132082704;
    
    @StringRes
    public static final int abc_font_family_display_3_material = 2132082705;
    
    @StringRes
    public static final int abc_font_family_display_4_material = 2132082706;
    
    @StringRes
    public static final int abc_font_family_headline_material = 2132082707;
    
    @StringRes
    public static final int abc_font_family_menu_material = 2132082708;
    
    @StringRes
    public static final int abc_font_family_subhead_material = 2132082709;
    
    @StringRes
    public static final int abc_font_family_title_material = 2132082710;
    
    @StringRes
    public static final int abc_search_hint = 2132082711;
    
    @StringRes
    public static final int abc_searchview_description_clear = 2132082712;
    
    @StringRes
    public static final int abc_searchview_description_query = 2132082713;
    
    @StringRes
    public static final int abc_searchview_description_search = 2132082714;
    
    @StringRes
    public static final int abc_searchview_description_submit = 2132082715;
    
    @StringRes
    public static final int abc_searchview_description_voice = 2132082716;
    
    @StringRes
    public static final int abc_shareactionprovider_share_with = 2132082717;
    
    @StringRes
    public static final int abc_shareactionprovider_share_with_application = 2132082718;
    
    @StringRes
    public static final int abc_toolbar_collapse_description = 2132082719;
    
    /**
     * app_name (2132082720) and cv_app_name (2132082729) are separate strings; which one a screen
     * shows depends on the id its caller passes, since nothing here links them.
     */
    @StringRes
    public static final int app_name = 2132082720;
    
    @StringRes
    public static final int appbar_scrolling_view_behavior = 2132082721;
    
    @StringRes
    public static final int bottom_sheet_behavior = 2132082722;
    
    @StringRes
    public static final int character_counter_pattern = 2132082723;
    
    /**
     * The five crop__ strings (2132082724 to 2132082728) share their double-underscore prefix with
     * crop__ colours, dimensions and drawables in other blocks, such as crop__bar_height at
     * 2131230808, but with no shared number.
     */
    @StringRes
    public static final int crop__cancel = 2132082724;
    
    @StringRes
    public static final int crop__done = 2132082725;
    
    @StringRes
    public static final int crop__pick_error = 2132082726;
    
    @StringRes
    public static final int crop__saving = 2132082727;
    
    @StringRes
    public static final int crop__wait = 2132082728;
    
    @StringRes
    public static final int cv_app_name = 2132082729;
    
    @StringRes
    public static final int endless_string_loading_text = 2132082730;
    
    @StringRes
    public static final int endless_string_retry_text = 2132082731;
    
    /**
     * The three-letter names fri, mon, sat, sun, thu, tue and wed are scattered by sort order, at
     * 2132082732, 2132082746, 2132082793, 2132082809, 2132082810, 2132082811 and 2132082823;
     * stepping through consecutive ids does not visit them together, so callers must name each
     * one.
     */
    @StringRes
    public static final int fri = 2132082732;
    
    @StringRes
    public static final int gif_tag = 2132082733;
    
    /**
     * The camel-case icon names (2132082734 to 2132082741) come before icon_comment (2132082742)
     * because uppercase letters sort before '_'. These are string ids; the drawable block has its
     * own icon_ names, such as icon_audio at 2131296392.
     */
    @StringRes
    public static final int iconArrowDown = 2132082734;
    
    @StringRes
    public static final int iconArrowUp = 2132082735;
    
    @StringRes
    public static final int iconClose = 2132082736;
    
    @StringRes
    public static final int iconConfig = 2132082737;
    
    @StringRes
    public static final int iconHistory = 2132082738;
    
    @StringRes
    public static final int iconHotKeyword = 2132082739;
    
    @StringRes
    public static final int iconMessage = 2132082740;
    
    @StringRes
    public static final int iconQRScan = 2132082741;
    
    @StringRes
    public static final int icon_comment = 2132082742;
    
    @StringRes
    public static final int icon_favourite = 2132082743;
    
    @StringRes
    public static final int icon_location = 2132082744;
    
    @StringRes
    public static final int icon_viewTimes = 2132082745;
    
    @StringRes
    public static final int mon = 2132082746;
    
    /**
     * password_toggle_content_description (2132082747) and the four path_password_ strings after
     * it (2132082748 to 2132082751) are string resources; attr.passwordToggleContentDescription
     * (2130968895) is a different constant.
     */
    @StringRes
    public static final int password_toggle_content_description = 2132082747;
    
    @StringRes
    public static final int path_password_eye = 2132082748;
    
    @StringRes
    public static final int path_password_eye_mask_strike_through = 2132082749;
    
    @StringRes
    public static final int path_password_eye_mask_visible = 2132082750;
    
    @StringRes
    public static final int path_password_strike_through = 2132082751;
    
    /**
     * The picture_ strings run from 2132082752 to 2132082791, 40 entries; picture_all_audio leads
     * because 'l' sorts before 'u' after the shared 'a' of picture_audio.
     */
    @StringRes
    public static final int picture_all_audio = 2132082752;
    
    @StringRes
    public static final int picture_audio = 2132082753;
    
    @StringRes
    public static final int picture_audio_empty = 2132082754;
    
    @StringRes
    public static final int picture_audio_error = 2132082755;
    
    @StringRes
    public static final int picture_camera = 2132082756;
    
    @StringRes
    public static final int picture_camera_roll = 2132082757;
    
    @StringRes
    public static final int picture_cancel = 2132082758;
    
    @StringRes
    public static final int picture_completed = 2132082759;
    
    @StringRes
    public static final int picture_confirm = 2132082760;
    
    @StringRes
    public static final int picture_done = 2132082761;
    
    @StringRes
    public static final int picture_done_front_num = 2132082762;
    
    @StringRes
    public static final int picture_empty = 2132082763;
    
    @StringRes
    public static final int picture_empty_audio_title = 2132082764;
    
    @StringRes
    public static final int picture_empty_title = 2132082765;
    
    @StringRes
    public static final int picture_error = 2132082766;
    
    @StringRes
    public static final int picture_jurisdiction = 2132082767;
    
    @StringRes
    public static final int picture_long_chart = 2132082768;
    
    @StringRes
    public static final int picture_message_max_num = 2132082769;
    
    @StringRes
    public static final int picture_message_video_max_num = 2132082770;
    
    @StringRes
    public static final int picture_min_img_num = 2132082771;
    
    @StringRes
    public static final int picture_min_video_num = 2132082772;
    
    @StringRes
    public static final int picture_pause_audio = 2132082773;
    
    @StringRes
    public static final int picture_photograph = 2132082774;
    
    @StringRes
    public static final int picture_play_audio = 2132082775;
    
    @StringRes
    public static final int picture_please = 2132082776;
    
    @StringRes
    public static final int picture_please_select = 2132082777;
    
    @StringRes
    public static final int picture_preview = 2132082778;
    
    @StringRes
    public static final int picture_prompt = 2132082779;
    
    @StringRes
    public static final int picture_prompt_content = 2132082780;
    
    @StringRes
    public static final int picture_quit_audio = 2132082781;
    
    @StringRes
    public static final int picture_record_video = 2132082782;
    
    @StringRes
    public static final int picture_rule = 2132082783;
    
    @StringRes
    public static final int picture_save_error = 2132082784;
    
    @StringRes
    public static final int picture_save_success = 2132082785;
    
    @StringRes
    public static final int picture_stop_audio = 2132082786;
    
    @StringRes
    public static final int picture_take_picture = 2132082787;
    
    @StringRes
    public static final int picture_tape = 2132082788;
    
    @StringRes
    public static final int picture_video_error = 2132082789;
    
    @StringRes
    public static final int picture_video_toast = 2132082790;
    
    @StringRes
    public static final int picture_warning = 2132082791;
    
    @StringRes
    public static final int refresh_user = 2132082792;
    
    @StringRes
    public static final int sat = 2132082793;
    
    @StringRes
    public static final int search_menu_title = 2132082794;
    
    @StringRes
    public static final int sixfoot_arrow_to_bottom_icon = 2132082795;
    
    @StringRes
    public static final int sixfoot_arrow_to_left_icon = 2132082796;
    
    @StringRes
    public static final int sixfoot_arrow_to_right_icon = 2132082797;
    
    @StringRes
    public static final int sixfoot_arrow_to_up_icon = 2132082798;
    
    @StringRes
    public static final int sixfoot_disscuss_icon = 2132082799;
    
    @StringRes
    public static final int sixfoot_lib_dialog_notice = 2132082800;
    
    @StringRes
    public static final int sixfoot_lib_dialog_waiting = 2132082801;
    
    @StringRes
    public static final int sixfoot_lib_json_syntax_error = 2132082802;
    
    @StringRes
    public static final int sixfoot_lib_network_error = 2132082803;
    
    @StringRes
    public static final int sixfoot_lib_network_timeout = 2132082804;
    
    @StringRes
    public static final int sixfoot_lib_unknown_error = 2132082805;
    
    @StringRes
    public static final int sixfoot_love_icon = 2132082806;
    
    @StringRes
    public static final int sixfoot_recommend_scan_icon = 2132082807;
    
    @StringRes
    public static final int status_bar_notification_info_overflow = 2132082808;
    
    @StringRes
    public static final int sun = 2132082809;
    
    @StringRes
    public static final int thu = 2132082810;
    
    @StringRes
    public static final int tue = 2132082811;
    
    @StringRes
    public static final int ucrop_error_input_data_is_absent = 2132082812;
    
    @StringRes
    public static final int ucrop_label_edit_photo = 2132082813;
    
    @StringRes
    public static final int ucrop_label_original = 2132082814;
    
    @StringRes
    public static final int ucrop_menu_crop = 2132082815;
    
    @StringRes
    public static final int ucrop_mutate_exception_hint = 2132082816;
    
    @StringRes
    public static final int umeng_socialize_sharetodouban = 2132082817;
    
    @StringRes
    public static final int umeng_socialize_sharetolinkin = 2132082818;
    
    @StringRes
    public static final int umeng_socialize_sharetorenren = 2132082819;
    
    @StringRes
    public static final int umeng_socialize_sharetosina = 2132082820;
    
    @StringRes
    public static final int umeng_socialize_sharetotencent = 2132082821;
    
    @StringRes
    public static final int umeng_socialize_sharetotwitter = 2132082822;
    
    @StringRes
    public static final int wed = 2132082823;
    
    /**
     * The yb_ strings fill the end of the block, positions 136 to 185 (2132082824 to 2132082873),
     * 50 entries; yb_act_budget leads and yb_act_budget_tip, which extends its name, takes the
     * next id, 2132082825.
     */
    @StringRes
    public static final int yb_act_budget = 2132082824;
    
    @StringRes
    public static final int yb_act_budget_tip = 2132082825;
    
    @StringRes
    public static final int yb_act_comment = 2132082826;
    
    @StringRes
    public static final int yb_act_detail = 2132082827;
    
    @StringRes
    public static final int yb_act_end_address = 2132082828;
    
    @StringRes
    public static final int yb_act_end_address_tip = 2132082829;
    
    @StringRes
    public static final int yb_act_leave_time = 2132082830;
    
    @StringRes
    public static final int yb_act_like_type = 2132082831;
    
    @StringRes
    public static final int yb_act_money = 2132082832;
    
    @StringRes
    public static final int yb_act_name = 2132082833;
    
    @StringRes
    public static final int yb_act_name_tip = 2132082834;
    
    @StringRes
    public static final int yb_act_nothing_tip = 2132082835;
    
    @StringRes
    public static final int yb_act_people = 2132082836;
    
    @StringRes
    public static final int yb_act_people_num = 2132082837;
    
    @StringRes
    public static final int yb_act_people_num_tip = 2132082838;
    
    @StringRes
    public static final int yb_act_start_address = 2132082839;
    
    @StringRes
    public static final int yb_act_start_address_tip = 2132082840;
    
    @StringRes
    public static final int yb_act_trip_way = 2132082841;
    
    @StringRes
    public static final int yb_act_way = 2132082842;
    
    /**
     * yb_agree (2132082843) and yb_refuse (2132082869) are 26 positions apart; string ids carry no
     * pairing, so code showing one or the other must pick each id by name.
     */
    @StringRes
    public static final int yb_agree = 2132082843;
    
    @StringRes
    public static final int yb_all = 2132082844;
    
    @StringRes
    public static final int yb_cancel = 2132082845;
    
    @StringRes
    public static final int yb_choose_country = 2132082846;
    
    @StringRes
    public static final int yb_choose_province = 2132082847;
    
    @StringRes
    public static final int yb_comment = 2132082848;
    
    @StringRes
    public static final int yb_complete = 2132082849;
    
    @StringRes
    public static final int yb_confirmed = 2132082850;
    
    @StringRes
    public static final int yb_country_in = 2132082851;
    
    @StringRes
    public static final int yb_country_out = 2132082852;
    
    @StringRes
    public static final int yb_edit_activity = 2132082853;
    
    @StringRes
    public static final int yb_edit_end_address_tip = 2132082854;
    
    @StringRes
    public static final int yb_empty_comment = 2132082855;
    
    @StringRes
    public static final int yb_empty_yueban = 2132082856;
    
    @StringRes
    public static final int yb_go_day = 2132082857;
    
    @StringRes
    public static final int yb_go_time = 2132082858;
    
    @StringRes
    public static final int yb_like_type_tip = 2132082859;
    
    @StringRes
    public static final int yb_location_city = 2132082860;
    
    @StringRes
    public static final int yb_now_join = 2132082861;
    
    @StringRes
    public static final int yb_people_limit = 2132082862;
    
    @StringRes
    public static final int yb_phone = 2132082863;
    
    @StringRes
    public static final int yb_please_add = 2132082864;
    
    @StringRes
    public static final int yb_please_input_msg = 2132082865;
    
    @StringRes
    public static final int yb_preview = 2132082866;
    
    @StringRes
    public static final int yb_publish = 2132082867;
    
    @StringRes
    public static final int yb_publish_activity = 2132082868;
    
    @StringRes
    public static final int yb_refuse = 2132082869;
    
    @StringRes
    public static final int yb_region = 2132082870;
    
    @StringRes
    public static final int yb_sure = 2132082871;
    
    @StringRes
    public static final int yb_time = 2132082872;
    
    /**
     * Position 185, the highest value in the whole table: 2132082688 + 185 = 2132082873. A string
     * added after it keeps the +1 pattern only by taking 2132082874.
     */
    @StringRes
    public static final int yb_wait_confirm = 2132082873;
  }
}
