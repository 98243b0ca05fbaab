/*
 * Binds the views of the fragment_navigating_second layout to typed, final fields, so callers can
 * reach each view without looking it up themselves. A caller gets an instance from one of the
 * inflate methods, which inflate the layout and pass its root to bind, or calls bind directly on a
 * root that is already inflated. bind looks up each required view by id beneath that root. At the
 * first view that is absent it throws NullPointerException naming that id; otherwise it passes all
 * the views to the constructor, which stores them unchanged. The root view is stored twice, as
 * rootView and as lRootFragment, and both refer to the same object.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record2.view.AlphaHeightLinearLayout;
import com.brivelin.sixfootPro.biz.record2.view.CaptureHoldIndicatorView;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

/**
 * View binding for the fragment_navigating_second layout.
 */
public final class FragmentNavigatingSecondBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot. bind fills this field by casting the view
     * it was given, not by an id lookup, so that view must be a LinearLayout or bind throws
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * View found under id bt_camera. Like every field here it is non-null once bind returns,
     * because bind throws rather than build a binding with a missing view.
     */
    @NonNull
    public final LinearLayout btCamera;

    /**
     * The layout id for this view is spelled in camel case, so field, constructor parameter and id
     * share one name. Snake_case ids such as bt_camera map to camelCase fields instead.
     */
    @NonNull
    public final LinearLayout btLiftLine;

    /**
     * Typed as AlphaHeightLinearLayout rather than a platform class. bind's generic lookup casts
     * the found view to this declared type on assignment, so if the layout puts another view class
     * under bt_lock, bind throws ClassCastException.
     */
    @NonNull
    public final AlphaHeightLinearLayout btLock;

    /**
     * Looked up right after bt_lock. When several views are absent, the order of lookups in bind
     * decides which id the exception reports.
     */
    @NonNull
    public final LinearLayout btMarker;

    /**
     * Held as an ImageView, so callers can reach image methods without a cast. bind accepts it
     * only if a view with id bt_pause exists beneath the root.
     */
    @NonNull
    public final ImageView btPause;

    /**
     * A FrameLayout container rather than a single widget. The declared type is the only thing
     * bind checks besides presence; how the container's children are laid out is not checked here.
     */
    @NonNull
    public final FrameLayout btRecordSettings;

    /**
     * Found under id bt_reference. It is a LinearLayout, so a click on any part of its area goes
     * to whatever listener callers set on this field.
     */
    @NonNull
    public final LinearLayout btReference;

    /**
     * ImageView under id bt_start, paired in lookup order with bt_stop just below. Each must be
     * present, or bind fails on the first one missing.
     */
    @NonNull
    public final ImageView btStart;

    /**
     * ImageView under id bt_stop. If this view is missing but all views before it are present, the
     * exception message names bt_stop.
     */
    @NonNull
    public final ImageView btStop;

    /**
     * Another camel-case id, btWatch, used as it stands for the field, the parameter and the
     * lookup. Renaming the id in the layout needs the lookup in bind to change with it.
     */
    @NonNull
    public final LinearLayout btWatch;

    /**
     * Typed as CaptureHoldIndicatorView. As with the other project view types, bind only checks
     * that a view of this class exists under capture_hold_indicator.
     */
    @NonNull
    public final CaptureHoldIndicatorView captureHoldIndicator;

    /**
     * ImageView under id capture_photo_icon. It is looked up independently of
     * captureHoldIndicator, so either one being absent fails bind on its own.
     */
    @NonNull
    public final ImageView capturePhotoIcon;

    /**
     * TrackLineChartView found under id chart. Its id and field name are the same word, so no case
     * conversion applies.
     */
    @NonNull
    public final TrackLineChartView chart;

    /**
     * RadioButton under id chart_axis_distance. bind checks each radio button separately from
     * chartAxisGroup and does not check how they are nested in the layout.
     */
    @NonNull
    public final RadioButton chartAxisDistance;

    /**
     * RadioGroup under id chart_axis_group. Which button in it is checked is not set by this
     * class; bind only stores the reference.
     */
    @NonNull
    public final RadioGroup chartAxisGroup;

    /**
     * RadioButton under id chart_axis_time. It is looked up after chart_axis_group, following the
     * field order, not the nesting of the layout.
     */
    @NonNull
    public final RadioButton chartAxisTime;

    /**
     * Another AlphaHeightLinearLayout, found under chart_container. It is kept separate from the
     * chart field, so callers can act on the container and the chart independently.
     */
    @NonNull
    public final AlphaHeightLinearLayout chartContainer;

    /**
     * Declared as plain View, so any view class under id collapsed_alignment_spacer passes bind's
     * type cast. Only its absence makes bind fail.
     */
    @NonNull
    public final View collapsedAlignmentSpacer;

    /**
     * ImageView under id im_lock. It is distinct from btLock, which is an AlphaHeightLinearLayout
     * under a different id.
     */
    @NonNull
    public final ImageView imLock;

    /**
     * LinearLayout under id l_fifth. The l_ containers are looked up in field order, which is not
     * their ordinal order: fifth, first and fourth come before second.
     */
    @NonNull
    public final LinearLayout lFifth;

    /**
     * Unlike the other l_ containers, this one is declared as AlphaHeightLinearLayout, so the view
     * under l_first must be of that class.
     */
    @NonNull
    public final AlphaHeightLinearLayout lFirst;

    /**
     * LinearLayout under id l_fourth, looked up right after l_first.
     */
    @NonNull
    public final LinearLayout lFourth;

    /**
     * FrameLayout under id l_header. It is the last lookup before bind takes the root by cast, so
     * a root that is not a LinearLayout only fails after this view has been found.
     */
    @NonNull
    public final FrameLayout lHeader;

    /**
     * Refers to the same object as rootView, so any change made through one field is seen through
     * the other. bind never looks up an id for this field, so it does not depend on the root
     * carrying one.
     */
    @NonNull
    public final LinearLayout lRootFragment;

    /**
     * LinearLayout under id l_second. It is a separate view from lSecondTitle, and both must be
     * present.
     */
    @NonNull
    public final LinearLayout lSecond;

    /**
     * LinearLayout under id l_second_title. It is looked up directly after l_second.
     */
    @NonNull
    public final LinearLayout lSecondTitle;

    /**
     * LinearLayout under id l_sixth.
     */
    @NonNull
    public final LinearLayout lSixth;

    /**
     * LinearLayout under id l_third. It is the last of the l_ containers in lookup order.
     */
    @NonNull
    public final LinearLayout lThird;

    /**
     * The only field typed as ConstraintLayout. The view under layout_record_ing_bar must be that
     * class or a subclass for bind's assignment to succeed.
     */
    @NonNull
    public final ConstraintLayout layoutRecordIngBar;

    /**
     * LinearLayout under id layout_record_pause_bar, found independently of layoutRecordIngBar.
     * Which bar is visible at a given time is not managed here.
     */
    @NonNull
    public final LinearLayout layoutRecordPauseBar;

    /**
     * Guideline under id record_camera_guide. Guideline is a ConstraintLayout helper view, and
     * bind finds it by id like any other view.
     */
    @NonNull
    public final Guideline recordCameraGuide;

    /**
     * Guideline under id record_marker_guide. Positions of both guidelines come from the layout;
     * this class only holds references.
     */
    @NonNull
    public final Guideline recordMarkerGuide;

    /**
     * LinearLayout under id record_page_indicator.
     */
    @NonNull
    public final LinearLayout recordPageIndicator;

    /**
     * Plain View under id record_status_band. Any view class there satisfies bind.
     */
    @NonNull
    public final View recordStatusBand;

    /**
     * Plain View under id record_status_content_cover, looked up just after recordStatusBand.
     */
    @NonNull
    public final View recordStatusContentCover;

    /**
     * TextView under id tv_current_state. It is the first of the TextView lookups in bind.
     */
    @NonNull
    public final TextView tvCurrentState;

    /**
     * The title and value TextViews come in pairs, from first to eighth. bind looks up each title
     * directly before its value.
     */
    @NonNull
    public final TextView tvEighthTitle;

    /**
     * Value TextView paired with tvEighthTitle, found under tv_eighth_value.
     */
    @NonNull
    public final TextView tvEighthValue;

    /**
     * Title TextView under tv_fifth_title. Fifth is looked up before first because lookups follow
     * field order, not the number in the name.
     */
    @NonNull
    public final TextView tvFifthTitle;

    /**
     * Value TextView under tv_fifth_value.
     */
    @NonNull
    public final TextView tvFifthValue;

    /**
     * Title TextView under tv_first_title.
     */
    @NonNull
    public final TextView tvFirstTitle;

    /**
     * Value TextView under tv_first_value.
     */
    @NonNull
    public final TextView tvFirstValue;

    /**
     * Title TextView under tv_fourth_title.
     */
    @NonNull
    public final TextView tvFourthTitle;

    /**
     * Value TextView under tv_fourth_value.
     */
    @NonNull
    public final TextView tvFourthValue;

    /**
     * TextView under tv_lock_state. It sits between the fourth and second pairs in lookup order.
     */
    @NonNull
    public final TextView tvLockState;

    /**
     * Title TextView under tv_second_title.
     */
    @NonNull
    public final TextView tvSecondTitle;

    /**
     * Value TextView under tv_second_value.
     */
    @NonNull
    public final TextView tvSecondValue;

    /**
     * Title TextView under tv_seventh_title. Seventh and eighth pairs have no matching l_
     * container fields in this binding.
     */
    @NonNull
    public final TextView tvSeventhTitle;

    /**
     * Value TextView under tv_seventh_value.
     */
    @NonNull
    public final TextView tvSeventhValue;

    /**
     * Title TextView under tv_sixth_title.
     */
    @NonNull
    public final TextView tvSixthTitle;

    /**
     * Value TextView under tv_sixth_value.
     */
    @NonNull
    public final TextView tvSixthValue;

    /**
     * Title TextView under tv_third_title.
     */
    @NonNull
    public final TextView tvThirdTitle;

    /**
     * Value TextView under tv_third_value. It is the last TextView bind looks up.
     */
    @NonNull
    public final TextView tvThirdValue;

    /**
     * Plain View under id v_first.
     */
    @NonNull
    public final View vFirst;

    /**
     * Plain View under id v_second. It is the last view found inside bind's nested checks.
     */
    @NonNull
    public final View vSecond;

    /**
     * Declared after vSecond and out of the field order the others keep. bind checks it with its
     * own direct throw rather than a further nested block.
     */
    @NonNull
    public final LinearLayout btFinish;

    /**
     * Last field, checked in bind the same direct way as btFinish and just after it. The id
     * lHeaderTitle is camel case, as written.
     */
    @NonNull
    public final LinearLayout lHeaderTitle;

    /**
     * Stores each view as given. The parameter order must match the argument order in bind: many
     * parameters share a type, such as TextView, so a swap would still compile but wire fields to
     * the wrong views.
     */
    public FragmentNavigatingSecondBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bt_camera, @NonNull LinearLayout btLiftLine,
            @NonNull AlphaHeightLinearLayout bt_lock, @NonNull LinearLayout bt_marker,
            @NonNull ImageView bt_pause, @NonNull FrameLayout bt_record_settings,
            @NonNull LinearLayout bt_reference, @NonNull ImageView bt_start,
            @NonNull ImageView bt_stop, @NonNull LinearLayout btWatch,
            @NonNull CaptureHoldIndicatorView capture_hold_indicator,
            @NonNull ImageView capture_photo_icon, @NonNull TrackLineChartView chart,
            @NonNull RadioButton chart_axis_distance, @NonNull RadioGroup chart_axis_group,
            @NonNull RadioButton chart_axis_time,
            @NonNull AlphaHeightLinearLayout chart_container,
            @NonNull View collapsed_alignment_spacer, @NonNull ImageView im_lock,
            @NonNull LinearLayout l_fifth,
            @NonNull AlphaHeightLinearLayout l_first, @NonNull LinearLayout l_fourth,
            @NonNull FrameLayout l_header, @NonNull LinearLayout l_root_fragment,
            @NonNull LinearLayout l_second,
            @NonNull LinearLayout l_second_title, @NonNull LinearLayout l_sixth,
            @NonNull LinearLayout l_third,
            @NonNull ConstraintLayout layout_record_ing_bar,
            @NonNull LinearLayout layout_record_pause_bar, @NonNull Guideline record_camera_guide,
            @NonNull Guideline record_marker_guide, @NonNull LinearLayout record_page_indicator,
            @NonNull View record_status_band, @NonNull View record_status_content_cover,
            @NonNull TextView tv_current_state, @NonNull TextView tv_eighth_title,
            @NonNull TextView tv_eighth_value, @NonNull TextView tv_fifth_title,
            @NonNull TextView tv_fifth_value, @NonNull TextView tv_first_title,
            @NonNull TextView tv_first_value, @NonNull TextView tv_fourth_title,
            @NonNull TextView tv_fourth_value, @NonNull TextView tv_lock_state,
            @NonNull TextView tv_second_title, @NonNull TextView tv_second_value,
            @NonNull TextView tv_seventh_title, @NonNull TextView tv_seventh_value,
            @NonNull TextView tv_sixth_title, @NonNull TextView tv_sixth_value,
            @NonNull TextView tv_third_title, @NonNull TextView tv_third_value,
            @NonNull View v_first, @NonNull View v_second,
            @NonNull LinearLayout btFinish,
            @NonNull LinearLayout lHeaderTitle) {
        // The first argument is always the root passed to bind, cast to LinearLayout.
        this.rootView = rootView;
        this.btCamera = bt_camera;
        // This parameter and btWatch, btFinish and lHeaderTitle are already camel case, mirroring
        // their ids. The rest are renamed from snake_case.
        this.btLiftLine = btLiftLine;
        this.btLock = bt_lock;
        this.btMarker = bt_marker;
        this.btPause = bt_pause;
        this.btRecordSettings = bt_record_settings;
        this.btReference = bt_reference;
        this.btStart = bt_start;
        this.btStop = bt_stop;
        // Assigned as passed. No field is copied, wrapped or checked again here, because bind has
        // already rejected missing views.
        this.btWatch = btWatch;
        this.captureHoldIndicator = capture_hold_indicator;
        this.capturePhotoIcon = capture_photo_icon;
        this.chart = chart;
        this.chartAxisDistance = chart_axis_distance;
        this.chartAxisGroup = chart_axis_group;
        this.chartAxisTime = chart_axis_time;
        this.chartContainer = chart_container;
        this.collapsedAlignmentSpacer = collapsed_alignment_spacer;
        this.imLock = im_lock;
        this.lFifth = l_fifth;
        this.lFirst = l_first;
        this.lFourth = l_fourth;
        this.lHeader = l_header;
        // In bind's call, this receives the same root object as rootView, so both fields point at
        // one view.
        this.lRootFragment = l_root_fragment;
        this.lSecond = l_second;
        this.lSecondTitle = l_second_title;
        this.lSixth = l_sixth;
        this.lThird = l_third;
        // The ConstraintLayout bar is stored beside the LinearLayout pause bar. The constructor
        // does not relate the two.
        this.layoutRecordIngBar = layout_record_ing_bar;
        this.layoutRecordPauseBar = layout_record_pause_bar;
        this.recordCameraGuide = record_camera_guide;
        this.recordMarkerGuide = record_marker_guide;
        this.recordPageIndicator = record_page_indicator;
        this.recordStatusBand = record_status_band;
        this.recordStatusContentCover = record_status_content_cover;
        this.tvCurrentState = tv_current_state;
        this.tvEighthTitle = tv_eighth_title;
        this.tvEighthValue = tv_eighth_value;
        this.tvFifthTitle = tv_fifth_title;
        this.tvFifthValue = tv_fifth_value;
        this.tvFirstTitle = tv_first_title;
        this.tvFirstValue = tv_first_value;
        this.tvFourthTitle = tv_fourth_title;
        this.tvFourthValue = tv_fourth_value;
        this.tvLockState = tv_lock_state;
        this.tvSecondTitle = tv_second_title;
        this.tvSecondValue = tv_second_value;
        this.tvSeventhTitle = tv_seventh_title;
        this.tvSeventhValue = tv_seventh_value;
        this.tvSixthTitle = tv_sixth_title;
        this.tvSixthValue = tv_sixth_value;
        this.tvThirdTitle = tv_third_title;
        this.tvThirdValue = tv_third_value;
        this.vFirst = v_first;
        this.vSecond = v_second;
        // The two fields declared last are also assigned last, matching their place at the end of
        // the parameter list.
        this.btFinish = btFinish;
        this.lHeaderTitle = lHeaderTitle;
    }

    /**
     * Implements ViewBinding, so generic code can get the top view. The result is the same object
     * as lRootFragment.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the new root gets no layout params from a parent and is attached
     * nowhere. Callers must add getRoot to a hierarchy themselves.
     */
    @NonNull
    public static FragmentNavigatingSecondBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false means the parent.addView branch in the other
        // overload never runs on null.
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null whenever attachToParent is true, because that branch
     * calls parent.addView on it.
     */
    @NonNull
    public static FragmentNavigatingSecondBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes attachToRoot false, so LayoutInflater returns the layout's own root rather
        // than parent. bind needs that root. A non-null parent still supplies the root's layout
        // params.
        View root = inflater.inflate(R.layout.fragment_navigating_second, parent, false);
        // Attaching by hand after inflation ends with the same tree as attaching inside inflate,
        // while root keeps pointing at the layout root.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView above, so if bind throws, the inflated root stays added to
        // parent even though no binding is returned.
        return bind(root);
    }

    /**
     * Builds a binding from an already inflated view tree. It throws NullPointerException, naming
     * the id, when a required view is absent, and ClassCastException when a view or the root has
     * an unexpected class.
     */
    @NonNull
    public static FragmentNavigatingSecondBinding bind(@NonNull View rootView) {
        // id always holds the id of the most recent lookup. When a nested check fails, control
        // falls to the end of the method with id still naming the view that was missing.
        int id;
        // Lookups run in the same order as the fields are declared, starting here with bt_camera.
        id = R.id.bt_camera;
        // findChildViewById searches beneath rootView and returns null when no view has the id.
        // Its generic result is cast to the declared local type on assignment.
        LinearLayout bt_camera = ViewBindings.findChildViewById(rootView, id);
        // Each found view opens a further nested block. A null skips every inner block and jumps
        // straight to the trailing throw, so later views are never looked up.
        if (bt_camera != null) {
            id = R.id.btLiftLine;
            LinearLayout btLiftLine = ViewBindings.findChildViewById(rootView, id);
            if (btLiftLine != null) {
                id = R.id.bt_lock;
                // The generic lookup infers AlphaHeightLinearLayout from this declaration. A view
                // of another class under bt_lock fails here with ClassCastException, not with the
                // null-check message.
                AlphaHeightLinearLayout bt_lock = ViewBindings.findChildViewById(rootView, id);
                if (bt_lock != null) {
                    id = R.id.bt_marker;
                    LinearLayout bt_marker = ViewBindings.findChildViewById(rootView, id);
                    if (bt_marker != null) {
                        id = R.id.bt_pause;
                        ImageView bt_pause = ViewBindings.findChildViewById(rootView, id);
                        if (bt_pause != null) {
                            id = R.id.bt_record_settings;
                            FrameLayout bt_record_settings = ViewBindings.findChildViewById(rootView, id);
                            if (bt_record_settings != null) {
                                id = R.id.bt_reference;
                                LinearLayout bt_reference = ViewBindings.findChildViewById(rootView, id);
                                if (bt_reference != null) {
                                    id = R.id.bt_start;
                                    ImageView bt_start = ViewBindings.findChildViewById(rootView, id);
                                    if (bt_start != null) {
                                        id = R.id.bt_stop;
                                        ImageView bt_stop = ViewBindings.findChildViewById(rootView, id);
                                        if (bt_stop != null) {
                                            id = R.id.btWatch;
                                            LinearLayout btWatch = ViewBindings.findChildViewById(rootView, id);
                                            if (btWatch != null) {
                                                id = R.id.capture_hold_indicator;
                                                CaptureHoldIndicatorView capture_hold_indicator = ViewBindings.findChildViewById(rootView, id);
                                                if (capture_hold_indicator != null) {
                                                    id = R.id.capture_photo_icon;
                                                    ImageView capture_photo_icon = ViewBindings.findChildViewById(rootView, id);
                                                    if (capture_photo_icon != null) {
                                                        id = R.id.chart;
                                                        // The project chart view is checked exactly like
                                                        // platform widgets: present and of the declared
                                                        // class.
                                                        TrackLineChartView chart = ViewBindings.findChildViewById(rootView, id);
                                                        if (chart != null) {
                                                            id = R.id.chart_axis_distance;
                                                            RadioButton chart_axis_distance = ViewBindings.findChildViewById(rootView, id);
                                                            if (chart_axis_distance != null) {
                                                                id = R.id.chart_axis_group;
                                                                // The RadioGroup is looked up by its own id, between
                                                                // its two buttons in the field order.
                                                                RadioGroup chart_axis_group = ViewBindings.findChildViewById(rootView, id);
                                                                if (chart_axis_group != null) {
                                                                    id = R.id.chart_axis_time;
                                                                    RadioButton chart_axis_time = ViewBindings.findChildViewById(rootView, id);
                                                                    if (chart_axis_time != null) {
                                                                        id = R.id.chart_container;
                                                                        AlphaHeightLinearLayout chart_container = ViewBindings.findChildViewById(rootView, id);
                                                                        if (chart_container != null) {
                                                                            id = R.id.collapsed_alignment_spacer;
                                                                            // Declared as View, so this lookup can only fail by
                                                                            // returning null, never by a class mismatch.
                                                                            View collapsed_alignment_spacer = ViewBindings.findChildViewById(rootView, id);
                                                                            if (collapsed_alignment_spacer != null) {
                                                                                id = R.id.im_lock;
                                                                                ImageView im_lock = ViewBindings.findChildViewById(rootView, id);
                                                                                if (im_lock != null) {
                                                                                    id = R.id.l_fifth;
                                                                                    LinearLayout l_fifth = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (l_fifth != null) {
                                                                                        id = R.id.l_first;
                                                                                        // The view under l_first must be an
                                                                                        // AlphaHeightLinearLayout, unlike its sibling
                                                                                        // containers, which only need to be LinearLayouts.
                                                                                        AlphaHeightLinearLayout l_first = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (l_first != null) {
                                                                                            id = R.id.l_fourth;
                                                                                            LinearLayout l_fourth = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (l_fourth != null) {
                                                                                                id = R.id.l_header;
                                                                                                FrameLayout l_header = ViewBindings.findChildViewById(rootView, id);
                                                                                                // Once l_header is found, the next step takes the
                                                                                                // root itself by cast rather than by lookup.
                                                                                                // findChildViewById searches the root's children, so
                                                                                                // it would not return the root.
                                                                                                if (l_header != null) {
                                                                                                    // The root layout is bound a second time as its own field
                                                                                                    LinearLayout l_root_fragment = (LinearLayout) rootView;
                                                                                                    // id still holds l_header's id here, but it is
                                                                                                    // overwritten at once, so any later failure reports
                                                                                                    // its own id.
                                                                                                    id = R.id.l_second;
                                                                                                    LinearLayout l_second = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (l_second != null) {
                                                                                                        id = R.id.l_second_title;
                                                                                                        LinearLayout l_second_title = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (l_second_title != null) {
                                                                                                            id = R.id.l_sixth;
                                                                                                            LinearLayout l_sixth = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (l_sixth != null) {
                                                                                                                id = R.id.l_third;
                                                                                                                LinearLayout l_third = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (l_third != null) {
                                                                                                                    id = R.id.layout_record_ing_bar;
                                                                                                                    // ConstraintLayout inferred from the declaration, so
                                                                                                                    // the view under layout_record_ing_bar must be one.
                                                                                                                    ConstraintLayout layout_record_ing_bar = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (layout_record_ing_bar != null) {
                                                                                                                        id = R.id.layout_record_pause_bar;
                                                                                                                        LinearLayout layout_record_pause_bar = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (layout_record_pause_bar != null) {
                                                                                                                            id = R.id.record_camera_guide;
                                                                                                                            // Guideline views are found by id like any other. If
                                                                                                                            // one is missing, the message names
                                                                                                                            // record_camera_guide.
                                                                                                                            Guideline record_camera_guide = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (record_camera_guide != null) {
                                                                                                                                id = R.id.record_marker_guide;
                                                                                                                                Guideline record_marker_guide = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (record_marker_guide != null) {
                                                                                                                                    id = R.id.record_page_indicator;
                                                                                                                                    LinearLayout record_page_indicator = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (record_page_indicator != null) {
                                                                                                                                        id = R.id.record_status_band;
                                                                                                                                        View record_status_band = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (record_status_band != null) {
                                                                                                                                            id = R.id.record_status_content_cover;
                                                                                                                                            // Plain View again, so only absence can stop bind at
                                                                                                                                            // this step.
                                                                                                                                            View record_status_content_cover = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (record_status_content_cover != null) {
                                                                                                                                                id = R.id.tv_current_state;
                                                                                                                                                // First of the TextView lookups. From here to
                                                                                                                                                // v_first, every step expects a TextView.
                                                                                                                                                TextView tv_current_state = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (tv_current_state != null) {
                                                                                                                                                    id = R.id.tv_eighth_title;
                                                                                                                                                    TextView tv_eighth_title = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (tv_eighth_title != null) {
                                                                                                                                                        id = R.id.tv_eighth_value;
                                                                                                                                                        TextView tv_eighth_value = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (tv_eighth_value != null) {
                                                                                                                                                            id = R.id.tv_fifth_title;
                                                                                                                                                            TextView tv_fifth_title = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (tv_fifth_title != null) {
                                                                                                                                                                id = R.id.tv_fifth_value;
                                                                                                                                                                TextView tv_fifth_value = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (tv_fifth_value != null) {
                                                                                                                                                                    id = R.id.tv_first_title;
                                                                                                                                                                    TextView tv_first_title = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (tv_first_title != null) {
                                                                                                                                                                        id = R.id.tv_first_value;
                                                                                                                                                                        TextView tv_first_value = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (tv_first_value != null) {
                                                                                                                                                                            id = R.id.tv_fourth_title;
                                                                                                                                                                            TextView tv_fourth_title = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (tv_fourth_title != null) {
                                                                                                                                                                                id = R.id.tv_fourth_value;
                                                                                                                                                                                TextView tv_fourth_value = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (tv_fourth_value != null) {
                                                                                                                                                                                    id = R.id.tv_lock_state;
                                                                                                                                                                                    // tv_lock_state is checked between the fourth and
                                                                                                                                                                                    // second pairs, matching the field order rather than
                                                                                                                                                                                    // grouping with the lock views above.
                                                                                                                                                                                    TextView tv_lock_state = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (tv_lock_state != null) {
                                                                                                                                                                                        id = R.id.tv_second_title;
                                                                                                                                                                                        TextView tv_second_title = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (tv_second_title != null) {
                                                                                                                                                                                            id = R.id.tv_second_value;
                                                                                                                                                                                            TextView tv_second_value = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (tv_second_value != null) {
                                                                                                                                                                                                id = R.id.tv_seventh_title;
                                                                                                                                                                                                TextView tv_seventh_title = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (tv_seventh_title != null) {
                                                                                                                                                                                                    id = R.id.tv_seventh_value;
                                                                                                                                                                                                    TextView tv_seventh_value = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (tv_seventh_value != null) {
                                                                                                                                                                                                        id = R.id.tv_sixth_title;
                                                                                                                                                                                                        TextView tv_sixth_title = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (tv_sixth_title != null) {
                                                                                                                                                                                                            id = R.id.tv_sixth_value;
                                                                                                                                                                                                            TextView tv_sixth_value = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (tv_sixth_value != null) {
                                                                                                                                                                                                                id = R.id.tv_third_title;
                                                                                                                                                                                                                TextView tv_third_title = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (tv_third_title != null) {
                                                                                                                                                                                                                    id = R.id.tv_third_value;
                                                                                                                                                                                                                    TextView tv_third_value = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    if (tv_third_value != null) {
                                                                                                                                                                                                                        id = R.id.v_first;
                                                                                                                                                                                                                        // v_first and v_second are plain Views, so only
                                                                                                                                                                                                                        // their absence fails these checks.
                                                                                                                                                                                                                        View v_first = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                        if (v_first != null) {
                                                                                                                                                                                                                            id = R.id.v_second;
                                                                                                                                                                                                                            View v_second = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                            if (v_second != null) {
                                                                                                                                                                                                                                // The last two lookups have a different shape: each
                                                                                                                                                                                                                                // throws at once when absent instead of nesting. The
                                                                                                                                                                                                                                // message format is the same as the trailing
                                                                                                                                                                                                                                // throw's.
                                                                                                                                                                                                                                id = R.id.btFinish;
                                                                                                                                                                                                                                LinearLayout btFinish = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                // Example: if every earlier view exists but btFinish
                                                                                                                                                                                                                                // does not, this throw fires with btFinish's
                                                                                                                                                                                                                                // resource name, and the throw at the end of the
                                                                                                                                                                                                                                // method is never reached.
                                                                                                                                                                                                                                if (btFinish == null) {
                                                                                                                                                                                                                                    throw new NullPointerException("Missing required view with ID: "
                                                                                                                                                                                                                                        .concat(rootView.getResources().getResourceName(id)));
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                // id is updated before the lookup, so the message
                                                                                                                                                                                                                                // below names lHeaderTitle, not btFinish.
                                                                                                                                                                                                                                id = R.id.lHeaderTitle;
                                                                                                                                                                                                                                LinearLayout lHeaderTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                // The same direct failure as for btFinish. Reaching
                                                                                                                                                                                                                                // this check means every other required view was
                                                                                                                                                                                                                                // already found.
                                                                                                                                                                                                                                if (lHeaderTitle == null) {
                                                                                                                                                                                                                                    throw new NullPointerException("Missing required view with ID: "
                                                                                                                                                                                                                                        .concat(rootView.getResources().getResourceName(id)));
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                // Arguments follow the constructor's parameter order
                                                                                                                                                                                                                                // exactly. The root is cast again here, and
                                                                                                                                                                                                                                // l_root_fragment is that same root, so both fields
                                                                                                                                                                                                                                // hold one object.
                                                                                                                                                                                                                                return new FragmentNavigatingSecondBinding((LinearLayout) rootView,
                                                                                                                                                                                                                                        bt_camera, btLiftLine, bt_lock, bt_marker,
                                                                                                                                                                                                                                        bt_pause, bt_record_settings, bt_reference, bt_start,
                                                                                                                                                                                                                                        bt_stop, btWatch, capture_hold_indicator, capture_photo_icon,
                                                                                                                                                                                                                                        chart, chart_axis_distance, chart_axis_group, chart_axis_time,
                                                                                                                                                                                                                                        chart_container, collapsed_alignment_spacer, im_lock, l_fifth,
                                                                                                                                                                                                                                        l_first, l_fourth, l_header, l_root_fragment,
                                                                                                                                                                                                                                        l_second, l_second_title, l_sixth, l_third,
                                                                                                                                                                                                                                        layout_record_ing_bar, layout_record_pause_bar, record_camera_guide,
                                                                                                                                                                                                                                        record_marker_guide, record_page_indicator, record_status_band, record_status_content_cover,
                                                                                                                                                                                                                                        tv_current_state, tv_eighth_title, tv_eighth_value, tv_fifth_title,
                                                                                                                                                                                                                                        tv_fifth_value, tv_first_title, tv_first_value, tv_fourth_title,
                                                                                                                                                                                                                                        tv_fourth_value, tv_lock_state, tv_second_title, tv_second_value,
                                                                                                                                                                                                                                        tv_seventh_title, tv_seventh_value, tv_sixth_title, tv_sixth_value,
                                                                                                                                                                                                                                        tv_third_title, tv_third_value, v_first, v_second, btFinish, lHeaderTitle);
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested null checks fails. For example, if bt_marker and
        // tv_lock_state are both missing, bt_marker is looked up first, id stays at its value, and
        // the message names bt_marker.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives the full name in package:type/entry form, so the message ends with
        // something like id/bt_marker rather than a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
