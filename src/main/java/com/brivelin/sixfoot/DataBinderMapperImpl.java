/*
 * Maps this module's data-bound layouts to their binding classes, and maps tags and ids back to
 * layouts and names. A layout resource id first goes through INTERNAL_LAYOUT_ID_LOOKUP to become a
 * small local id from 1 to 81. getDataBinder then switches on that id, checks the root view's tag
 * against the expected "layout/<name>_0" string and builds the matching *BindingImpl. getLayoutId
 * runs the other way, from a tag string to a resource id, through InnerLayoutIdLookup, and
 * convertBrIdToString turns a numeric variable id into its name through InnerBrLookup. The tables
 * are filled once in static initializers and are only read by the methods shown. Adding a layout
 * means updating the constant, both layout tables and the switch case together.
 */
package com.brivelin.sixfoot;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.databinding.ActivityAboutBindingImpl;
import com.brivelin.sixfoot.databinding.ActivityAmapBindingImpl;
import com.brivelin.sixfoot.databinding.ActivityDownLoadBindingImpl;
import com.brivelin.sixfoot.databinding.ActivityFootprintPreviewBindingImpl;
import com.brivelin.sixfoot.databinding.ActivityKeepAliveBindingImpl;
import com.brivelin.sixfoot.databinding.ActivityMyTracksBindingImpl;
import com.brivelin.sixfoot.databinding.ActivityTestBindingImpl;
import com.brivelin.sixfoot.databinding.ActivityTripExportShowBindingImpl;
import com.brivelin.sixfoot.databinding.ActivityWebBindingImpl;
import com.brivelin.sixfoot.databinding.AlertsTwoButtonsBindingImpl;
import com.brivelin.sixfoot.databinding.DialogAchievement3dBindingImpl;
import com.brivelin.sixfoot.databinding.DialogExportTrackOptionsBindingImpl;
import com.brivelin.sixfoot.databinding.FragmentFullAnalysisBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailAddFootprintBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailAltitudeChartBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailClimbBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailDistanceBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailEmptyFootprintsBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailFootprintBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailFootprintHeaderBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailHeaderBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailLoadMoreBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailNoMoreBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailPaceBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailPaceSummaryBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailSectionToggleBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailSegmentBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailSegmentTableBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailSpeedChartBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailStatsBindingImpl;
import com.brivelin.sixfoot.databinding.ItemTripDetailStoryBindingImpl;
import com.brivelin.sixfoot.databinding.LayoutLoadingViewBindingImpl;
import com.brivelin.sixfoot.databinding.MapSourceSelectorFragmentBindingImpl;
import com.brivelin.sixfoot.databinding.MapToolsLayoutBindingImpl;
import com.brivelin.sixfoot.databinding.MapToolsLeftLayoutBindingImpl;
import com.brivelin.sixfoot.databinding.NavigationFragmentAmapBindingImpl;
import com.brivelin.sixfoot.databinding.PopupExportTypeBindingImpl;
import com.brivelin.sixfoot.databinding.PopupTripMoreBindingImpl;
import com.brivelin.sixfoot.databinding.ProActivityCoordinateConvertBindingImpl;
import com.brivelin.sixfoot.databinding.ProActivityCoordinateMapBindingImpl;
import com.brivelin.sixfoot.databinding.ProActivityLocationCofigBindingImpl;
import com.brivelin.sixfoot.databinding.ProActivityMainBindingImpl;
import com.brivelin.sixfoot.databinding.ProActivityShareFootprintBindingImpl;
import com.brivelin.sixfoot.databinding.ProActivityTrackInfoEditBindingImpl;
import com.brivelin.sixfoot.databinding.ProActivityVoiceCofigBindingImpl;
import com.brivelin.sixfoot.databinding.ProActivityVoiceSelectorBindingImpl;
import com.brivelin.sixfoot.databinding.ProMainFragmentPartSplitBindingImpl;
import com.brivelin.sixfoot.databinding.ProPartShareFootprintCardBindingImpl;
import com.brivelin.sixfoot.databinding.ProPartSplitLineBindingImpl;
import com.brivelin.sixfoot.databinding.ProPartTitleBarBindingImpl;
import com.brivelin.sixfoot.databinding.ProSampleEndlessRecyclerViewBindingImpl;
import com.brivelin.sixfoot.databinding.ProShareFootprintCropActivityBindingImpl;
import com.brivelin.sixfoot.databinding.ProShareFootprintResultActivityBindingImpl;
import com.brivelin.sixfoot.databinding.ProTripDetailV3BindingImpl;
import com.brivelin.sixfoot.databinding.ProTripSearchActivityBindingImpl;
import com.brivelin.sixfoot.databinding.RecordFragmentAmapBindingImpl;
import com.brivelin.sixfoot.databinding.ReferenceFootprintSelectedLayoutBindingImpl;
import com.brivelin.sixfoot.databinding.TripDetailFootprintSelectedLayoutBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityFansBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityModifyNicknameBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityMyfootprintBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityMyfootprintWithAllBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityMyfootprintWithTagBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityProfileBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityProfileMineBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityTripListBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityTripSearchListBindingImpl;
import com.brivelin.sixfoot.databinding.V2ActivityZoomOutBindingImpl;
import com.brivelin.sixfoot.databinding.V2AlbumItemBindingImpl;
import com.brivelin.sixfoot.databinding.V2AlbumWithAllItemBindingImpl;
import com.brivelin.sixfoot.databinding.V2AlbumWithTagItemBindingImpl;
import com.brivelin.sixfoot.databinding.V2FragmentUesrInfoBindingImpl;
import com.brivelin.sixfoot.databinding.V2MyFootprintMapBindingImpl;
import com.brivelin.sixfoot.databinding.V2OfflineMapActivityBindingImpl;
import com.brivelin.sixfoot.databinding.V2PartRemoteTripItemBindingImpl;
import com.brivelin.sixfoot.databinding.V2PartUserPlaceItemBindingImpl;
import com.brivelin.sixfoot.databinding.V2PartUserTripItemBindingImpl;
import com.brivelin.sixfoot.databinding.V2PhotoWallItemBindingImpl;
import com.brivelin.sixfoot.databinding.V2ProfileHeaderPartBindingImpl;
import com.brivelin.sixfoot.databinding.V2UserProfilePlaceFragmentBindingImpl;
import com.brivelin.sixfoot.databinding.V2UserinfoItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the library's DataBinderMapper and overrides five of its methods: two getDataBinder
 * overloads, getLayoutId, convertBrIdToString and collectDependencies. The class keeps no instance
 * state, so any number of instances behave the same and every answer depends only on the static
 * tables below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 81 with no gaps or repeats, one per layout, in alphabetical order of
   * the layout names. Zero is never used, because getDataBinder reads a 0 from
   * INTERNAL_LAYOUT_ID_LOOKUP as "layout not in this table". A new layout must take a free
   * positive value, for example 82, and must also appear in both static tables and the switch.
   */
  public static final int LAYOUT_ACTIVITYABOUT = 1;

  public static final int LAYOUT_ACTIVITYAMAP = 2;

  public static final int LAYOUT_ACTIVITYDOWNLOAD = 3;

  public static final int LAYOUT_ACTIVITYFOOTPRINTPREVIEW = 4;

  public static final int LAYOUT_ACTIVITYKEEPALIVE = 5;

  public static final int LAYOUT_ACTIVITYMYTRACKS = 6;

  public static final int LAYOUT_ACTIVITYTEST = 7;

  public static final int LAYOUT_ACTIVITYTRIPEXPORTSHOW = 8;

  public static final int LAYOUT_ACTIVITYWEB = 9;

  public static final int LAYOUT_ALERTSTWOBUTTONS = 10;

  public static final int LAYOUT_DIALOGACHIEVEMENT3D = 11;

  public static final int LAYOUT_DIALOGEXPORTTRACKOPTIONS = 12;

  public static final int LAYOUT_FRAGMENTFULLANALYSIS = 13;

  /**
   * The eighteen item_trip_detail_* layouts take the consecutive values 14 to 31. The switch only
   * needs the values to be unique. Inserting a new layout in alphabetical position would mean
   * renumbering every later constant, while appending it after 81 leaves all existing values
   * unchanged.
   */
  public static final int LAYOUT_ITEMTRIPDETAILADDFOOTPRINT = 14;

  public static final int LAYOUT_ITEMTRIPDETAILALTITUDECHART = 15;

  public static final int LAYOUT_ITEMTRIPDETAILCLIMB = 16;

  public static final int LAYOUT_ITEMTRIPDETAILDISTANCE = 17;

  public static final int LAYOUT_ITEMTRIPDETAILEMPTYFOOTPRINTS = 18;

  public static final int LAYOUT_ITEMTRIPDETAILFOOTPRINT = 19;

  public static final int LAYOUT_ITEMTRIPDETAILFOOTPRINTHEADER = 20;

  public static final int LAYOUT_ITEMTRIPDETAILHEADER = 21;

  public static final int LAYOUT_ITEMTRIPDETAILLOADMORE = 22;

  public static final int LAYOUT_ITEMTRIPDETAILNOMORE = 23;

  public static final int LAYOUT_ITEMTRIPDETAILPACE = 24;

  public static final int LAYOUT_ITEMTRIPDETAILPACESUMMARY = 25;

  public static final int LAYOUT_ITEMTRIPDETAILSECTIONTOGGLE = 26;

  public static final int LAYOUT_ITEMTRIPDETAILSEGMENT = 27;

  public static final int LAYOUT_ITEMTRIPDETAILSEGMENTTABLE = 28;

  public static final int LAYOUT_ITEMTRIPDETAILSPEEDCHART = 29;

  public static final int LAYOUT_ITEMTRIPDETAILSTATS = 30;

  public static final int LAYOUT_ITEMTRIPDETAILSTORY = 31;

  /**
   * Each constant name is LAYOUT_ followed by the layout name in upper case with its underscores
   * removed. That is why layout_loading_view becomes LAYOUT_LAYOUTLOADINGVIEW, with the word
   * repeated. Names are never built at runtime, so the pattern only helps a reader find the
   * matching put, case and key.
   */
  public static final int LAYOUT_LAYOUTLOADINGVIEW = 32;

  public static final int LAYOUT_MAPSOURCESELECTORFRAGMENT = 33;

  public static final int LAYOUT_MAPTOOLSLAYOUT = 34;

  public static final int LAYOUT_MAPTOOLSLEFTLAYOUT = 35;

  public static final int LAYOUT_NAVIGATIONFRAGMENTAMAP = 36;

  public static final int LAYOUT_POPUPEXPORTTYPE = 37;

  public static final int LAYOUT_POPUPTRIPMORE = 38;

  /**
   * These fields are public static final int compile-time constants. Any class that reads them has
   * the value copied in when it is compiled, so renumbering a constant here reaches other classes
   * only after they are recompiled as well.
   */
  public static final int LAYOUT_PROACTIVITYCOORDINATECONVERT = 39;

  public static final int LAYOUT_PROACTIVITYCOORDINATEMAP = 40;

  public static final int LAYOUT_PROACTIVITYLOCATIONCOFIG = 41;

  public static final int LAYOUT_PROACTIVITYMAIN = 42;

  public static final int LAYOUT_PROACTIVITYSHAREFOOTPRINT = 43;

  public static final int LAYOUT_PROACTIVITYTRACKINFOEDIT = 44;

  public static final int LAYOUT_PROACTIVITYVOICECOFIG = 45;

  public static final int LAYOUT_PROACTIVITYVOICESELECTOR = 46;

  public static final int LAYOUT_PROMAINFRAGMENTPARTSPLIT = 47;

  public static final int LAYOUT_PROPARTSHAREFOOTPRINTCARD = 48;

  public static final int LAYOUT_PROPARTSPLITLINE = 49;

  public static final int LAYOUT_PROPARTTITLEBAR = 50;

  public static final int LAYOUT_PROSAMPLEENDLESSRECYCLERVIEW = 51;

  public static final int LAYOUT_PROSHAREFOOTPRINTCROPACTIVITY = 52;

  public static final int LAYOUT_PROSHAREFOOTPRINTRESULTACTIVITY = 53;

  public static final int LAYOUT_PROTRIPDETAILV3 = 54;

  public static final int LAYOUT_PROTRIPSEARCHACTIVITY = 55;

  public static final int LAYOUT_RECORDFRAGMENTAMAP = 56;

  public static final int LAYOUT_REFERENCEFOOTPRINTSELECTEDLAYOUT = 57;

  public static final int LAYOUT_TRIPDETAILFOOTPRINTSELECTEDLAYOUT = 58;

  /**
   * The v2_* layouts fill 59 to 81, the end of the range. A layout added after them extends the
   * range without shifting any value that other code may already hold.
   */
  public static final int LAYOUT_V2ACTIVITYFANS = 59;

  public static final int LAYOUT_V2ACTIVITYMODIFYNICKNAME = 60;

  public static final int LAYOUT_V2ACTIVITYMYFOOTPRINT = 61;

  public static final int LAYOUT_V2ACTIVITYMYFOOTPRINTWITHALL = 62;

  public static final int LAYOUT_V2ACTIVITYMYFOOTPRINTWITHTAG = 63;

  public static final int LAYOUT_V2ACTIVITYPROFILE = 64;

  public static final int LAYOUT_V2ACTIVITYPROFILEMINE = 65;

  public static final int LAYOUT_V2ACTIVITYTRIPLIST = 66;

  public static final int LAYOUT_V2ACTIVITYTRIPSEARCHLIST = 67;

  public static final int LAYOUT_V2ACTIVITYZOOMOUT = 68;

  public static final int LAYOUT_V2ALBUMITEM = 69;

  public static final int LAYOUT_V2ALBUMWITHALLITEM = 70;

  public static final int LAYOUT_V2ALBUMWITHTAGITEM = 71;

  public static final int LAYOUT_V2FRAGMENTUESRINFO = 72;

  public static final int LAYOUT_V2MYFOOTPRINTMAP = 73;

  public static final int LAYOUT_V2OFFLINEMAPACTIVITY = 74;

  public static final int LAYOUT_V2PARTREMOTETRIPITEM = 75;

  public static final int LAYOUT_V2PARTUSERPLACEITEM = 76;

  public static final int LAYOUT_V2PARTUSERTRIPITEM = 77;

  public static final int LAYOUT_V2PHOTOWALLITEM = 78;

  public static final int LAYOUT_V2PROFILEHEADERPART = 79;

  public static final int LAYOUT_V2USERPROFILEPLACEFRAGMENT = 80;

  /**
   * 81 is the largest local id and also the number of layouts this mapper knows. The same count
   * sizes INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup.sKeys.
   */
  public static final int LAYOUT_V2USERINFOITEM = 81;

  /**
   * Maps an R.layout resource id to one of the local ids above. SparseIntArray keeps sorted int
   * keys, searches them with binary search, and its get returns 0 for a missing key; that 0 is the
   * "not found" signal. The 81 is only an initial capacity: more puts would grow the arrays rather
   * than fail.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(81);

  static {
    // The JVM runs this block once, when the class is initialised, and makes other threads wait
    // for class initialisation, so any method that reads the table sees it fully filled. Each line
    // pairs one layout resource id with its constant, and each constant from 1 to 81 appears
    // exactly once, so the mapping is one-to-one. Layout resource ids are distinct, so no put
    // overwrites an earlier one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_amap, LAYOUT_ACTIVITYAMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_down_load, LAYOUT_ACTIVITYDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_footprint_preview, LAYOUT_ACTIVITYFOOTPRINTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_keep_alive, LAYOUT_ACTIVITYKEEPALIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_tracks, LAYOUT_ACTIVITYMYTRACKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trip_export_show, LAYOUT_ACTIVITYTRIPEXPORTSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alerts_two_buttons, LAYOUT_ALERTSTWOBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_achievement_3d, LAYOUT_DIALOGACHIEVEMENT3D);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_export_track_options, LAYOUT_DIALOGEXPORTTRACKOPTIONS);
    // The order of these puts does not matter to the lookup, because SparseIntArray sorts its keys
    // on insert. The alphabetical order only keeps this list aligned line by line with the
    // constants and the switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_full_analysis, LAYOUT_FRAGMENTFULLANALYSIS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_add_footprint, LAYOUT_ITEMTRIPDETAILADDFOOTPRINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_altitude_chart, LAYOUT_ITEMTRIPDETAILALTITUDECHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_climb, LAYOUT_ITEMTRIPDETAILCLIMB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_distance, LAYOUT_ITEMTRIPDETAILDISTANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_empty_footprints, LAYOUT_ITEMTRIPDETAILEMPTYFOOTPRINTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_footprint, LAYOUT_ITEMTRIPDETAILFOOTPRINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_footprint_header, LAYOUT_ITEMTRIPDETAILFOOTPRINTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_header, LAYOUT_ITEMTRIPDETAILHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_load_more, LAYOUT_ITEMTRIPDETAILLOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_no_more, LAYOUT_ITEMTRIPDETAILNOMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_pace, LAYOUT_ITEMTRIPDETAILPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_pace_summary, LAYOUT_ITEMTRIPDETAILPACESUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_section_toggle, LAYOUT_ITEMTRIPDETAILSECTIONTOGGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_segment, LAYOUT_ITEMTRIPDETAILSEGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_segment_table, LAYOUT_ITEMTRIPDETAILSEGMENTTABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_speed_chart, LAYOUT_ITEMTRIPDETAILSPEEDCHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_stats, LAYOUT_ITEMTRIPDETAILSTATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_detail_story, LAYOUT_ITEMTRIPDETAILSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_loading_view, LAYOUT_LAYOUTLOADINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_source_selector_fragment, LAYOUT_MAPSOURCESELECTORFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_tools_layout, LAYOUT_MAPTOOLSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_tools_left_layout, LAYOUT_MAPTOOLSLEFTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_fragment_amap, LAYOUT_NAVIGATIONFRAGMENTAMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_export_type, LAYOUT_POPUPEXPORTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_trip_more, LAYOUT_POPUPTRIPMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_activity_coordinate_convert, LAYOUT_PROACTIVITYCOORDINATECONVERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_activity_coordinate_map, LAYOUT_PROACTIVITYCOORDINATEMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_activity_location_cofig, LAYOUT_PROACTIVITYLOCATIONCOFIG);
    // If a layout's put is missing from this block, getDataBinder returns null for that layout
    // even though its case exists, because the lookup yields 0 and the switch is never entered.
    // The put and the case must therefore be added together.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_activity_main, LAYOUT_PROACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_activity_share_footprint, LAYOUT_PROACTIVITYSHAREFOOTPRINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_activity_track_info_edit, LAYOUT_PROACTIVITYTRACKINFOEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_activity_voice_cofig, LAYOUT_PROACTIVITYVOICECOFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_activity_voice_selector, LAYOUT_PROACTIVITYVOICESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_main_fragment_part_split, LAYOUT_PROMAINFRAGMENTPARTSPLIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_part_share_footprint_card, LAYOUT_PROPARTSHAREFOOTPRINTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_part_split_line, LAYOUT_PROPARTSPLITLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_part_title_bar, LAYOUT_PROPARTTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_sample_endless_recycler_view, LAYOUT_PROSAMPLEENDLESSRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_share_footprint_crop_activity, LAYOUT_PROSHAREFOOTPRINTCROPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_share_footprint_result_activity, LAYOUT_PROSHAREFOOTPRINTRESULTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_trip_detail_v3, LAYOUT_PROTRIPDETAILV3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_trip_search_activity, LAYOUT_PROTRIPSEARCHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.record_fragment_amap, LAYOUT_RECORDFRAGMENTAMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reference_footprint_selected_layout, LAYOUT_REFERENCEFOOTPRINTSELECTEDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_detail_footprint_selected_layout, LAYOUT_TRIPDETAILFOOTPRINTSELECTEDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_fans, LAYOUT_V2ACTIVITYFANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_modify_nickname, LAYOUT_V2ACTIVITYMODIFYNICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_myfootprint, LAYOUT_V2ACTIVITYMYFOOTPRINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_myfootprint_with_all, LAYOUT_V2ACTIVITYMYFOOTPRINTWITHALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_myfootprint_with_tag, LAYOUT_V2ACTIVITYMYFOOTPRINTWITHTAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_profile, LAYOUT_V2ACTIVITYPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_profile_mine, LAYOUT_V2ACTIVITYPROFILEMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_trip_list, LAYOUT_V2ACTIVITYTRIPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_trip_search_list, LAYOUT_V2ACTIVITYTRIPSEARCHLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_activity_zoom_out, LAYOUT_V2ACTIVITYZOOMOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_album_item, LAYOUT_V2ALBUMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_album_with_all_item, LAYOUT_V2ALBUMWITHALLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_album_with_tag_item, LAYOUT_V2ALBUMWITHTAGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_fragment_uesr_info, LAYOUT_V2FRAGMENTUESRINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_my_footprint_map, LAYOUT_V2MYFOOTPRINTMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_offline_map_activity, LAYOUT_V2OFFLINEMAPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_part_remote_trip_item, LAYOUT_V2PARTREMOTETRIPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_part_user_place_item, LAYOUT_V2PARTUSERPLACEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_part_user_trip_item, LAYOUT_V2PARTUSERTRIPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_photo_wall_item, LAYOUT_V2PHOTOWALLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_profile_header_part, LAYOUT_V2PROFILEHEADERPART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_user_profile_place_fragment, LAYOUT_V2USERPROFILEPLACEFRAGMENT);
    // This last entry pairs with case LAYOUT_V2USERINFOITEM and with the last key of
    // InnerLayoutIdLookup. All three lists run in the same order, so a missing line shows up when
    // they are compared side by side.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_userinfo_item, LAYOUT_V2USERINFOITEM);
  }

  /**
   * Builds the binding object for one inflated root view. An unknown resource id gives null. A
   * known id with an untagged view throws RuntimeException. A tag that names a different layout
   * throws IllegalArgumentException. Otherwise the method returns a new *BindingImpl built from
   * component and view. Each call makes a fresh instance; nothing is cached, so two calls for the
   * same view give two distinct objects.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_web gives 9 and R.layout.v2_userinfo_item gives 81. A resource id
    // for any layout not put into the table above, such as one from another package, misses and
    // gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // This guard runs before the tag is read, so an unknown layout id returns null even for an
    // untagged view instead of throwing.
    if(localizedLayoutId > 0) {
      // The cases below expect the root view's tag to be the exact string "layout/<layout
      // name>_0". The view's own tag slot is read, so a caller that overwrote that tag with its
      // own object will hit the throw below.
      final Object tag = view.getTag();
      // A missing tag is reported with a plain RuntimeException, while a wrong tag gets
      // IllegalArgumentException, so the two failures can be told apart by exception type.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: compare the tag, return the binding on a match, throw
      // otherwise. No case falls through into the next, because each branch either returns or
      // throws, and every local id from 1 to 81 has its own case.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // The string literal is the receiver of equals, so a tag of another type, such as an
          // Integer, just fails the comparison and leads to the throw. It never causes a
          // ClassCastException or a NullPointerException, and the null case was already handled
          // above.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          // Example: layoutId R.layout.activity_about with a view tagged "layout/activity_web_0"
          // maps to local id 1 and fails this comparison. The exception message then ends in
          // "Received: layout/activity_web_0", because the tag is joined to the text through its
          // toString.
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAMAP: {
          if ("layout/activity_amap_0".equals(tag)) {
            return new ActivityAmapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_amap is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDOWNLOAD: {
          if ("layout/activity_down_load_0".equals(tag)) {
            return new ActivityDownLoadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_down_load is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFOOTPRINTPREVIEW: {
          if ("layout/activity_footprint_preview_0".equals(tag)) {
            return new ActivityFootprintPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_footprint_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYKEEPALIVE: {
          if ("layout/activity_keep_alive_0".equals(tag)) {
            return new ActivityKeepAliveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_keep_alive is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYTRACKS: {
          if ("layout/activity_my_tracks_0".equals(tag)) {
            return new ActivityMyTracksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_tracks is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEST: {
          if ("layout/activity_test_0".equals(tag)) {
            return new ActivityTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRIPEXPORTSHOW: {
          if ("layout/activity_trip_export_show_0".equals(tag)) {
            return new ActivityTripExportShowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_trip_export_show is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTSTWOBUTTONS: {
          if ("layout/alerts_two_buttons_0".equals(tag)) {
            return new AlertsTwoButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for alerts_two_buttons is invalid. Received: " + tag);
        }
        // The digit in dialog_achievement_3d is kept as it is in the constant, the tag and the
        // class name DialogAchievement3dBindingImpl. Only underscores and letter case differ
        // between the three forms.
        case  LAYOUT_DIALOGACHIEVEMENT3D: {
          if ("layout/dialog_achievement_3d_0".equals(tag)) {
            return new DialogAchievement3dBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_achievement_3d is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEXPORTTRACKOPTIONS: {
          if ("layout/dialog_export_track_options_0".equals(tag)) {
            return new DialogExportTrackOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_export_track_options is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFULLANALYSIS: {
          if ("layout/fragment_full_analysis_0".equals(tag)) {
            return new FragmentFullAnalysisBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_full_analysis is invalid. Received: " + tag);
        }
        // The cases from here through LAYOUT_ITEMTRIPDETAILSTORY cover the run of constants 14 to
        // 31. The item_trip_detail_* layouts share a long common prefix, so only the last part of
        // each tag tells them apart.
        case  LAYOUT_ITEMTRIPDETAILADDFOOTPRINT: {
          if ("layout/item_trip_detail_add_footprint_0".equals(tag)) {
            return new ItemTripDetailAddFootprintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_add_footprint is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILALTITUDECHART: {
          if ("layout/item_trip_detail_altitude_chart_0".equals(tag)) {
            return new ItemTripDetailAltitudeChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_altitude_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILCLIMB: {
          if ("layout/item_trip_detail_climb_0".equals(tag)) {
            return new ItemTripDetailClimbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_climb is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILDISTANCE: {
          if ("layout/item_trip_detail_distance_0".equals(tag)) {
            return new ItemTripDetailDistanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_distance is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILEMPTYFOOTPRINTS: {
          if ("layout/item_trip_detail_empty_footprints_0".equals(tag)) {
            return new ItemTripDetailEmptyFootprintsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_empty_footprints is invalid. Received: " + tag);
        }
        // equals needs an exact match. The tag "layout/item_trip_detail_footprint_header_0" fails
        // this case even though it starts with the same text, and it matches only case
        // LAYOUT_ITEMTRIPDETAILFOOTPRINTHEADER. The trailing "_0" is what ends each layout name in
        // the comparison.
        case  LAYOUT_ITEMTRIPDETAILFOOTPRINT: {
          if ("layout/item_trip_detail_footprint_0".equals(tag)) {
            return new ItemTripDetailFootprintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_footprint is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILFOOTPRINTHEADER: {
          if ("layout/item_trip_detail_footprint_header_0".equals(tag)) {
            return new ItemTripDetailFootprintHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_footprint_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILHEADER: {
          if ("layout/item_trip_detail_header_0".equals(tag)) {
            return new ItemTripDetailHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILLOADMORE: {
          if ("layout/item_trip_detail_load_more_0".equals(tag)) {
            return new ItemTripDetailLoadMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_load_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILNOMORE: {
          if ("layout/item_trip_detail_no_more_0".equals(tag)) {
            return new ItemTripDetailNoMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_no_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILPACE: {
          if ("layout/item_trip_detail_pace_0".equals(tag)) {
            return new ItemTripDetailPaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_pace is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILPACESUMMARY: {
          if ("layout/item_trip_detail_pace_summary_0".equals(tag)) {
            return new ItemTripDetailPaceSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_pace_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILSECTIONTOGGLE: {
          if ("layout/item_trip_detail_section_toggle_0".equals(tag)) {
            return new ItemTripDetailSectionToggleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_section_toggle is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILSEGMENT: {
          if ("layout/item_trip_detail_segment_0".equals(tag)) {
            return new ItemTripDetailSegmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_segment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILSEGMENTTABLE: {
          if ("layout/item_trip_detail_segment_table_0".equals(tag)) {
            return new ItemTripDetailSegmentTableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_segment_table is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILSPEEDCHART: {
          if ("layout/item_trip_detail_speed_chart_0".equals(tag)) {
            return new ItemTripDetailSpeedChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_speed_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILSTATS: {
          if ("layout/item_trip_detail_stats_0".equals(tag)) {
            return new ItemTripDetailStatsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_stats is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPDETAILSTORY: {
          if ("layout/item_trip_detail_story_0".equals(tag)) {
            return new ItemTripDetailStoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_detail_story is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOADINGVIEW: {
          if ("layout/layout_loading_view_0".equals(tag)) {
            return new LayoutLoadingViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_loading_view is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPSOURCESELECTORFRAGMENT: {
          if ("layout/map_source_selector_fragment_0".equals(tag)) {
            return new MapSourceSelectorFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_source_selector_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPTOOLSLAYOUT: {
          if ("layout/map_tools_layout_0".equals(tag)) {
            return new MapToolsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_tools_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPTOOLSLEFTLAYOUT: {
          if ("layout/map_tools_left_layout_0".equals(tag)) {
            return new MapToolsLeftLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_tools_left_layout is invalid. Received: " + tag);
        }
        // Each constructor gets the same component and view that were passed in. The method's
        // declared return type is ViewDataBinding, so a caller that needs members of
        // NavigationFragmentAmapBindingImpl or of any other concrete class has to cast.
        case  LAYOUT_NAVIGATIONFRAGMENTAMAP: {
          if ("layout/navigation_fragment_amap_0".equals(tag)) {
            return new NavigationFragmentAmapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_fragment_amap is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPEXPORTTYPE: {
          if ("layout/popup_export_type_0".equals(tag)) {
            return new PopupExportTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_export_type is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPTRIPMORE: {
          if ("layout/popup_trip_more_0".equals(tag)) {
            return new PopupTripMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_trip_more is invalid. Received: " + tag);
        }
        case  LAYOUT_PROACTIVITYCOORDINATECONVERT: {
          if ("layout/pro_activity_coordinate_convert_0".equals(tag)) {
            return new ProActivityCoordinateConvertBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_activity_coordinate_convert is invalid. Received: " + tag);
        }
        case  LAYOUT_PROACTIVITYCOORDINATEMAP: {
          if ("layout/pro_activity_coordinate_map_0".equals(tag)) {
            return new ProActivityCoordinateMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_activity_coordinate_map is invalid. Received: " + tag);
        }
        case  LAYOUT_PROACTIVITYLOCATIONCOFIG: {
          if ("layout/pro_activity_location_cofig_0".equals(tag)) {
            return new ProActivityLocationCofigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_activity_location_cofig is invalid. Received: " + tag);
        }
        case  LAYOUT_PROACTIVITYMAIN: {
        if ("layout/pro_activity_main_0".equals(tag)) {
        return new ProActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pro_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_PROACTIVITYSHAREFOOTPRINT: {
          if ("layout/pro_activity_share_footprint_0".equals(tag)) {
            return new ProActivityShareFootprintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_activity_share_footprint is invalid. Received: " + tag);
        }
        case  LAYOUT_PROACTIVITYTRACKINFOEDIT: {
          if ("layout/pro_activity_track_info_edit_0".equals(tag)) {
            return new ProActivityTrackInfoEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_activity_track_info_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_PROACTIVITYVOICECOFIG: {
          if ("layout/pro_activity_voice_cofig_0".equals(tag)) {
            return new ProActivityVoiceCofigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_activity_voice_cofig is invalid. Received: " + tag);
        }
        case  LAYOUT_PROACTIVITYVOICESELECTOR: {
          if ("layout/pro_activity_voice_selector_0".equals(tag)) {
            return new ProActivityVoiceSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_activity_voice_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_PROMAINFRAGMENTPARTSPLIT: {
          if ("layout/pro_main_fragment_part_split_0".equals(tag)) {
            return new ProMainFragmentPartSplitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_main_fragment_part_split is invalid. Received: " + tag);
        }
        case  LAYOUT_PROPARTSHAREFOOTPRINTCARD: {
          if ("layout/pro_part_share_footprint_card_0".equals(tag)) {
            return new ProPartShareFootprintCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_part_share_footprint_card is invalid. Received: " + tag);
        }
        case  LAYOUT_PROPARTSPLITLINE: {
          if ("layout/pro_part_split_line_0".equals(tag)) {
            return new ProPartSplitLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_part_split_line is invalid. Received: " + tag);
        }
        case  LAYOUT_PROPARTTITLEBAR: {
          if ("layout/pro_part_title_bar_0".equals(tag)) {
            return new ProPartTitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_part_title_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_PROSAMPLEENDLESSRECYCLERVIEW: {
          if ("layout/pro_sample_endless_recycler_view_0".equals(tag)) {
            return new ProSampleEndlessRecyclerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_sample_endless_recycler_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PROSHAREFOOTPRINTCROPACTIVITY: {
          if ("layout/pro_share_footprint_crop_activity_0".equals(tag)) {
            return new ProShareFootprintCropActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_share_footprint_crop_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PROSHAREFOOTPRINTRESULTACTIVITY: {
          if ("layout/pro_share_footprint_result_activity_0".equals(tag)) {
            return new ProShareFootprintResultActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_share_footprint_result_activity is invalid. Received: " + tag);
        }
        // The "v3" belongs to the layout name itself, so the expected tag is
        // "layout/pro_trip_detail_v3_0", with the usual "_0" added after it.
        case  LAYOUT_PROTRIPDETAILV3: {
          if ("layout/pro_trip_detail_v3_0".equals(tag)) {
            return new ProTripDetailV3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_trip_detail_v3 is invalid. Received: " + tag);
        }
        case  LAYOUT_PROTRIPSEARCHACTIVITY: {
          if ("layout/pro_trip_search_activity_0".equals(tag)) {
            return new ProTripSearchActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pro_trip_search_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_RECORDFRAGMENTAMAP: {
          if ("layout/record_fragment_amap_0".equals(tag)) {
            return new RecordFragmentAmapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for record_fragment_amap is invalid. Received: " + tag);
        }
        case  LAYOUT_REFERENCEFOOTPRINTSELECTEDLAYOUT: {
          if ("layout/reference_footprint_selected_layout_0".equals(tag)) {
            return new ReferenceFootprintSelectedLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reference_footprint_selected_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TRIPDETAILFOOTPRINTSELECTEDLAYOUT: {
          if ("layout/trip_detail_footprint_selected_layout_0".equals(tag)) {
            return new TripDetailFootprintSelectedLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for trip_detail_footprint_selected_layout is invalid. Received: " + tag);
        }
        // The v2_ prefix stays in the tag and in the constant, and becomes the leading V2 of the
        // class name. All the remaining v2_* cases follow the same rule.
        case  LAYOUT_V2ACTIVITYFANS: {
          if ("layout/v2_activity_fans_0".equals(tag)) {
            return new V2ActivityFansBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_fans is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ACTIVITYMODIFYNICKNAME: {
          if ("layout/v2_activity_modify_nickname_0".equals(tag)) {
            return new V2ActivityModifyNicknameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_modify_nickname is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ACTIVITYMYFOOTPRINT: {
          if ("layout/v2_activity_myfootprint_0".equals(tag)) {
            return new V2ActivityMyfootprintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_myfootprint is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ACTIVITYMYFOOTPRINTWITHALL: {
          if ("layout/v2_activity_myfootprint_with_all_0".equals(tag)) {
            return new V2ActivityMyfootprintWithAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_myfootprint_with_all is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ACTIVITYMYFOOTPRINTWITHTAG: {
          if ("layout/v2_activity_myfootprint_with_tag_0".equals(tag)) {
            return new V2ActivityMyfootprintWithTagBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_myfootprint_with_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ACTIVITYPROFILE: {
          if ("layout/v2_activity_profile_0".equals(tag)) {
            return new V2ActivityProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ACTIVITYPROFILEMINE: {
          if ("layout/v2_activity_profile_mine_0".equals(tag)) {
            return new V2ActivityProfileMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_profile_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ACTIVITYTRIPLIST: {
          if ("layout/v2_activity_trip_list_0".equals(tag)) {
            return new V2ActivityTripListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_trip_list is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ACTIVITYTRIPSEARCHLIST: {
          if ("layout/v2_activity_trip_search_list_0".equals(tag)) {
            return new V2ActivityTripSearchListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_trip_search_list is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ACTIVITYZOOMOUT: {
          if ("layout/v2_activity_zoom_out_0".equals(tag)) {
            return new V2ActivityZoomOutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_activity_zoom_out is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ALBUMITEM: {
          if ("layout/v2_album_item_0".equals(tag)) {
            return new V2AlbumItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_album_item is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ALBUMWITHALLITEM: {
          if ("layout/v2_album_with_all_item_0".equals(tag)) {
            return new V2AlbumWithAllItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_album_with_all_item is invalid. Received: " + tag);
        }
        case  LAYOUT_V2ALBUMWITHTAGITEM: {
          if ("layout/v2_album_with_tag_item_0".equals(tag)) {
            return new V2AlbumWithTagItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_album_with_tag_item is invalid. Received: " + tag);
        }
        // The layout name must be spelled exactly as in the resource:
        // "layout/v2_fragment_uesr_info_0" is compared character by character. InnerLayoutIdLookup
        // uses the same spelling as its key, so both directions stay consistent.
        case  LAYOUT_V2FRAGMENTUESRINFO: {
          if ("layout/v2_fragment_uesr_info_0".equals(tag)) {
            return new V2FragmentUesrInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_fragment_uesr_info is invalid. Received: " + tag);
        }
        case  LAYOUT_V2MYFOOTPRINTMAP: {
          if ("layout/v2_my_footprint_map_0".equals(tag)) {
            return new V2MyFootprintMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_my_footprint_map is invalid. Received: " + tag);
        }
        case  LAYOUT_V2OFFLINEMAPACTIVITY: {
          if ("layout/v2_offline_map_activity_0".equals(tag)) {
            return new V2OfflineMapActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_offline_map_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_V2PARTREMOTETRIPITEM: {
          if ("layout/v2_part_remote_trip_item_0".equals(tag)) {
            return new V2PartRemoteTripItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_part_remote_trip_item is invalid. Received: " + tag);
        }
        case  LAYOUT_V2PARTUSERPLACEITEM: {
          if ("layout/v2_part_user_place_item_0".equals(tag)) {
            return new V2PartUserPlaceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_part_user_place_item is invalid. Received: " + tag);
        }
        case  LAYOUT_V2PARTUSERTRIPITEM: {
          if ("layout/v2_part_user_trip_item_0".equals(tag)) {
            return new V2PartUserTripItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_part_user_trip_item is invalid. Received: " + tag);
        }
        case  LAYOUT_V2PHOTOWALLITEM: {
          if ("layout/v2_photo_wall_item_0".equals(tag)) {
            return new V2PhotoWallItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_photo_wall_item is invalid. Received: " + tag);
        }
        case  LAYOUT_V2PROFILEHEADERPART: {
          if ("layout/v2_profile_header_part_0".equals(tag)) {
            return new V2ProfileHeaderPartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_profile_header_part is invalid. Received: " + tag);
        }
        case  LAYOUT_V2USERPROFILEPLACEFRAGMENT: {
          if ("layout/v2_user_profile_place_fragment_0".equals(tag)) {
            return new V2UserProfilePlaceFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_user_profile_place_fragment is invalid. Received: " + tag);
        }
        // The last case, for local id 81. A new layout needs a case added here with its own
        // constant, tag string and binding class, or its tagged views would reach the return null
        // below.
        case  LAYOUT_V2USERINFOITEM: {
          if ("layout/v2_userinfo_item_0".equals(tag)) {
            return new V2UserinfoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_userinfo_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is unknown, that is when the local id is 0. Inside the
    // switch every id from 1 to 81 has a case that either returns or throws.
    return null;
  }

  /**
   * Overload for a layout given as several root views. Only the tag of views[0] is examined, and
   * the other elements are never read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so the views[0] read below never
    // happens on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view overload. An unknown id gives 0 and skips straight to
    // return null without reading any tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // For a known layout, an untagged first view still throws a RuntimeException, just as in the
      // single-view overload.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so once the tag check passes, every layout in the table falls
      // through to return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to an R.layout id, using InnerLayoutIdLookup. A null tag gets
   * 0 at once, without touching the map.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/activity_web_0" gives R.layout.activity_web. "layout/activity_web_1", or
    // any string that is not one of the 81 keys, gives null from the map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check, so a miss returns 0 instead of throwing
    // NullPointerException. This 0 also means "not found", and it cannot be confused with a real
    // resource id, since resource ids are never 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a numeric binding-variable id into its name through InnerBrLookup. Example: 39 gives
   * "viewModel" and 0 gives "_all". SparseArray.get returns null for any id outside 0 to 39, and
   * that null is passed back to the caller unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds a new list holding three new mapper instances, and the capacity 3 matches
    // the three adds. The order is fixed: the androidx base adapters mapper first, then the
    // com.chad.library one, then the com.brivelin.sixfoot.lib one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.brivelin.sixfoot.lib.DataBinderMapperImpl());
    return result;
  }

  /**
   * Name table for binding-variable ids. Because it is a separate nested class, its static block
   * runs only when sKeys is first used, which is the first convertBrIdToString call, not when the
   * outer class loads.
   */
  public static class InnerBrLookup {
    /**
     * 40 is the exact number of entries: ids 0 to 39, with no gaps.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(40);

    static {
      // Id 0 maps to "_all". Ids 1 to 39 follow the variable names in alphabetical order, for
      // example 1 "activity", 12 "data", 33 "stats" and 39 "viewModel".
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "cancelButtonVisible");
      sKeys.put(3, "chart");
      sKeys.put(4, "clearHistoryButtonVisible");
      sKeys.put(5, "climb");
      sKeys.put(6, "closeButtonVisible");
      sKeys.put(7, "collectCount");
      sKeys.put(8, "collectText");
      sKeys.put(9, "collectTextColor");
      sKeys.put(10, "commentCount");
      sKeys.put(11, "commentText");
      sKeys.put(12, "data");
      sKeys.put(13, "distance");
      sKeys.put(14, "downloadButtonVisible");
      sKeys.put(15, "footprint");
      sKeys.put(16, "header");
      sKeys.put(17, "historyEmptyVisible");
      sKeys.put(18, "isExpanded");
      sKeys.put(19, "pace");
      sKeys.put(20, "pageTitle");
      sKeys.put(21, "progress");
      sKeys.put(22, "progressVisible");
      sKeys.put(23, "referenceText");
      sKeys.put(24, "searchActionsVisible");
      sKeys.put(25, "searchDestinationText");
      sKeys.put(26, "searchDestinationVisible");
      sKeys.put(27, "searchTripText");
      sKeys.put(28, "searchTripVisible");
      sKeys.put(29, "searchUserText");
      sKeys.put(30, "searchUserVisible");
      sKeys.put(31, "segment");
      sKeys.put(32, "showAddFootprint");
      sKeys.put(33, "stats");
      sKeys.put(34, "story");
      sKeys.put(35, "summary");
      sKeys.put(36, "syncButtonVisible");
      sKeys.put(37, "toolbarTitle");
      sKeys.put(38, "uploadButtonVisible");
      sKeys.put(39, "viewModel");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder. Each key is the exact tag string that a case
   * compares against, and each value is the resource id whose local id selects that same case. It
   * is loaded lazily on the first getLayoutId call, like InnerBrLookup.
   */
  public static class InnerLayoutIdLookup {
    /**
     * With a capacity of 81, HashMap uses a table of 128 buckets and resizes only past 96 entries
     * (0.75 × 128). The 81 puts below therefore fit without any resize.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(81);

    static {
      // Round trip: getLayoutId("layout/activity_about_0") returns R.layout.activity_about.
      // Passing that id, with a view that carries the same tag, to getDataBinder reaches case
      // LAYOUT_ACTIVITYABOUT and returns an ActivityAboutBindingImpl.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_amap_0", R.layout.activity_amap);
      sKeys.put("layout/activity_down_load_0", R.layout.activity_down_load);
      sKeys.put("layout/activity_footprint_preview_0", R.layout.activity_footprint_preview);
      sKeys.put("layout/activity_keep_alive_0", R.layout.activity_keep_alive);
      sKeys.put("layout/activity_my_tracks_0", R.layout.activity_my_tracks);
      sKeys.put("layout/activity_test_0", R.layout.activity_test);
      sKeys.put("layout/activity_trip_export_show_0", R.layout.activity_trip_export_show);
      sKeys.put("layout/activity_web_0", R.layout.activity_web);
      sKeys.put("layout/alerts_two_buttons_0", R.layout.alerts_two_buttons);
      sKeys.put("layout/dialog_achievement_3d_0", R.layout.dialog_achievement_3d);
      sKeys.put("layout/dialog_export_track_options_0", R.layout.dialog_export_track_options);
      sKeys.put("layout/fragment_full_analysis_0", R.layout.fragment_full_analysis);
      sKeys.put("layout/item_trip_detail_add_footprint_0", R.layout.item_trip_detail_add_footprint);
      sKeys.put("layout/item_trip_detail_altitude_chart_0", R.layout.item_trip_detail_altitude_chart);
      sKeys.put("layout/item_trip_detail_climb_0", R.layout.item_trip_detail_climb);
      sKeys.put("layout/item_trip_detail_distance_0", R.layout.item_trip_detail_distance);
      sKeys.put("layout/item_trip_detail_empty_footprints_0", R.layout.item_trip_detail_empty_footprints);
      sKeys.put("layout/item_trip_detail_footprint_0", R.layout.item_trip_detail_footprint);
      sKeys.put("layout/item_trip_detail_footprint_header_0", R.layout.item_trip_detail_footprint_header);
      sKeys.put("layout/item_trip_detail_header_0", R.layout.item_trip_detail_header);
      sKeys.put("layout/item_trip_detail_load_more_0", R.layout.item_trip_detail_load_more);
      sKeys.put("layout/item_trip_detail_no_more_0", R.layout.item_trip_detail_no_more);
      sKeys.put("layout/item_trip_detail_pace_0", R.layout.item_trip_detail_pace);
      sKeys.put("layout/item_trip_detail_pace_summary_0", R.layout.item_trip_detail_pace_summary);
      sKeys.put("layout/item_trip_detail_section_toggle_0", R.layout.item_trip_detail_section_toggle);
      sKeys.put("layout/item_trip_detail_segment_0", R.layout.item_trip_detail_segment);
      sKeys.put("layout/item_trip_detail_segment_table_0", R.layout.item_trip_detail_segment_table);
      sKeys.put("layout/item_trip_detail_speed_chart_0", R.layout.item_trip_detail_speed_chart);
      sKeys.put("layout/item_trip_detail_stats_0", R.layout.item_trip_detail_stats);
      sKeys.put("layout/item_trip_detail_story_0", R.layout.item_trip_detail_story);
      sKeys.put("layout/layout_loading_view_0", R.layout.layout_loading_view);
      sKeys.put("layout/map_source_selector_fragment_0", R.layout.map_source_selector_fragment);
      sKeys.put("layout/map_tools_layout_0", R.layout.map_tools_layout);
      sKeys.put("layout/map_tools_left_layout_0", R.layout.map_tools_left_layout);
      sKeys.put("layout/navigation_fragment_amap_0", R.layout.navigation_fragment_amap);
      sKeys.put("layout/popup_export_type_0", R.layout.popup_export_type);
      sKeys.put("layout/popup_trip_more_0", R.layout.popup_trip_more);
      sKeys.put("layout/pro_activity_coordinate_convert_0", R.layout.pro_activity_coordinate_convert);
      sKeys.put("layout/pro_activity_coordinate_map_0", R.layout.pro_activity_coordinate_map);
      sKeys.put("layout/pro_activity_location_cofig_0", R.layout.pro_activity_location_cofig);
      // HashMap.put replaces the value of a key it already holds, so a repeated key would silently
      // keep only the later resource id. Every key here ends in a different layout name, so each
      // of the 81 puts adds a new entry.
      sKeys.put("layout/pro_activity_main_0", R.layout.pro_activity_main);
      sKeys.put("layout/pro_activity_share_footprint_0", R.layout.pro_activity_share_footprint);
      sKeys.put("layout/pro_activity_track_info_edit_0", R.layout.pro_activity_track_info_edit);
      sKeys.put("layout/pro_activity_voice_cofig_0", R.layout.pro_activity_voice_cofig);
      sKeys.put("layout/pro_activity_voice_selector_0", R.layout.pro_activity_voice_selector);
      sKeys.put("layout/pro_main_fragment_part_split_0", R.layout.pro_main_fragment_part_split);
      sKeys.put("layout/pro_part_share_footprint_card_0", R.layout.pro_part_share_footprint_card);
      sKeys.put("layout/pro_part_split_line_0", R.layout.pro_part_split_line);
      sKeys.put("layout/pro_part_title_bar_0", R.layout.pro_part_title_bar);
      sKeys.put("layout/pro_sample_endless_recycler_view_0", R.layout.pro_sample_endless_recycler_view);
      sKeys.put("layout/pro_share_footprint_crop_activity_0", R.layout.pro_share_footprint_crop_activity);
      sKeys.put("layout/pro_share_footprint_result_activity_0", R.layout.pro_share_footprint_result_activity);
      sKeys.put("layout/pro_trip_detail_v3_0", R.layout.pro_trip_detail_v3);
      sKeys.put("layout/pro_trip_search_activity_0", R.layout.pro_trip_search_activity);
      sKeys.put("layout/record_fragment_amap_0", R.layout.record_fragment_amap);
      sKeys.put("layout/reference_footprint_selected_layout_0", R.layout.reference_footprint_selected_layout);
      sKeys.put("layout/trip_detail_footprint_selected_layout_0", R.layout.trip_detail_footprint_selected_layout);
      sKeys.put("layout/v2_activity_fans_0", R.layout.v2_activity_fans);
      sKeys.put("layout/v2_activity_modify_nickname_0", R.layout.v2_activity_modify_nickname);
      sKeys.put("layout/v2_activity_myfootprint_0", R.layout.v2_activity_myfootprint);
      sKeys.put("layout/v2_activity_myfootprint_with_all_0", R.layout.v2_activity_myfootprint_with_all);
      sKeys.put("layout/v2_activity_myfootprint_with_tag_0", R.layout.v2_activity_myfootprint_with_tag);
      sKeys.put("layout/v2_activity_profile_0", R.layout.v2_activity_profile);
      sKeys.put("layout/v2_activity_profile_mine_0", R.layout.v2_activity_profile_mine);
      sKeys.put("layout/v2_activity_trip_list_0", R.layout.v2_activity_trip_list);
      sKeys.put("layout/v2_activity_trip_search_list_0", R.layout.v2_activity_trip_search_list);
      sKeys.put("layout/v2_activity_zoom_out_0", R.layout.v2_activity_zoom_out);
      sKeys.put("layout/v2_album_item_0", R.layout.v2_album_item);
      sKeys.put("layout/v2_album_with_all_item_0", R.layout.v2_album_with_all_item);
      sKeys.put("layout/v2_album_with_tag_item_0", R.layout.v2_album_with_tag_item);
      sKeys.put("layout/v2_fragment_uesr_info_0", R.layout.v2_fragment_uesr_info);
      sKeys.put("layout/v2_my_footprint_map_0", R.layout.v2_my_footprint_map);
      sKeys.put("layout/v2_offline_map_activity_0", R.layout.v2_offline_map_activity);
      sKeys.put("layout/v2_part_remote_trip_item_0", R.layout.v2_part_remote_trip_item);
      sKeys.put("layout/v2_part_user_place_item_0", R.layout.v2_part_user_place_item);
      sKeys.put("layout/v2_part_user_trip_item_0", R.layout.v2_part_user_trip_item);
      sKeys.put("layout/v2_photo_wall_item_0", R.layout.v2_photo_wall_item);
      sKeys.put("layout/v2_profile_header_part_0", R.layout.v2_profile_header_part);
      sKeys.put("layout/v2_user_profile_place_fragment_0", R.layout.v2_user_profile_place_fragment);
      // The last key, matching case LAYOUT_V2USERINFOITEM. A new layout needs its
      // "layout/<name>_0" key added here too, or getLayoutId returns 0 for its tag even though
      // getDataBinder accepts it.
      sKeys.put("layout/v2_userinfo_item_0", R.layout.v2_userinfo_item);
    }
  }
}
