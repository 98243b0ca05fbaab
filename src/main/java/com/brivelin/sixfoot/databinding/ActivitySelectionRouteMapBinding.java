/*
 * Binds the views of the route map screen's layout to typed, non-null fields so other code can
 * reach each view without repeated ID lookups. A caller either inflates the layout through one of
 * the two inflate methods, or passes an already inflated root view to bind. bind looks up every
 * required ID under that root, stops with an exception at the first one it cannot find, and then
 * hands all the found views to the constructor. The finished object only holds references to views
 * inside one tree. The root of that tree is exposed through getRoot and also through the
 * coordinatorRoot field.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapApprovalView;
import com.brivelin.v3.detail.view.MapToolsLeftView;
import com.brivelin.v3.detail.view.MapToolsView;
import com.brivelin.v3.selection.SelectionRouteElevationChartView;

/**
 * Holds the views of one inflated copy of the layout. Each field is final and is assigned exactly
 * once, in the constructor. A separate instance is needed for each inflated tree, because the
 * fields point at the views of the tree that was passed to bind.
 */
public final class ActivitySelectionRouteMapBinding implements ViewBinding {
    /**
     * The top view of the tree. It comes from the same cast of rootView that produces
     * coordinatorRoot, so the two fields always refer to one object. getRoot returns this field,
     * which is what the ViewBinding contract exposes.
     */
    @NonNull
    public final CoordinatorLayout root;

    /**
     * These four LinearLayouts, like every other field, are typed to match the element used in the
     * layout. If the layout swaps an element for another class, bind fails with a
     * ClassCastException when it assigns the found view to the typed local, so this field's type
     * has to change along with the layout.
     */
    @NonNull
    public final LinearLayout actionCollect;
    @NonNull
    public final LinearLayout actionComment;
    @NonNull
    public final LinearLayout actionShare;
    @NonNull
    public final LinearLayout actionTrack;
    @NonNull
    public final LinearLayout bottomActionBar;
    /**
     * Views whose names begin with btn are not all the same class: two are ImageViews, one is a
     * TextView and two are CardViews. Code that sets listeners or content on them must use the
     * declared type, not assume a Button.
     */
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final ImageView btnMapCompass;
    @NonNull
    public final TextView btnNavigate;
    @NonNull
    public final CardView btnOfflineMap;
    @NonNull
    public final CardView cardOfflineMapProgress;
    /**
     * A custom chart view from the app's own code. bind only requires that a view with this ID
     * exists and is of this class; it does not configure the view in any way.
     */
    @NonNull
    public final SelectionRouteElevationChartView elevationChart;
    @NonNull
    public final FrameLayout elevationChartContainer;
    /**
     * The container and the arrow are bound separately, and the arrow is held as a plain View.
     * That lets callers move or show each one independently, with no particular subclass required
     * for the arrow.
     */
    @NonNull
    public final LinearLayout elevationCursorDetail;
    @NonNull
    public final View elevationCursorDetailArrow;
    @NonNull
    public final LinearLayout facilitySection;
    @NonNull
    public final ImageView ivCollect;
    @NonNull
    public final ImageView ivOfflineMapIcon;
    @NonNull
    public final ImageView ivOfflineMapProgressIcon;
    /**
     * Custom views from other app packages. Their constructors and internal state are set up by
     * layout inflation, not by this binding; the binding only stores the finished instances.
     */
    @NonNull
    public final MapApprovalView mapApproval;
    @NonNull
    public final FrameLayout mapContainer;
    @NonNull
    public final MapToolsLeftView mapToolsLeftView;
    @NonNull
    public final MapToolsView mapToolsSheetView;
    @NonNull
    public final ProgressBar progressOfflineMap;
    @NonNull
    public final LinearLayout routeMetricsRow;
    @NonNull
    public final LinearLayout selectionRouteBottomSheet;
    @NonNull
    public final LinearLayout selectionRouteContent;
    @NonNull
    public final NestedScrollView selectionRouteContentScroll;
    /**
     * The map widget from the AMap SDK, bound here like any other view. This binding does not
     * forward lifecycle callbacks such as onCreate or onResume to it; the owning screen has to do
     * that itself.
     */
    @NonNull
    public final MapView selectionRouteMapView;
    /**
     * The same CoordinatorLayout object as root, because bind derives it from the same root cast.
     * Changing one field's source without the other would break that shared identity.
     */
    @NonNull
    public final CoordinatorLayout coordinatorRoot;
    /**
     * The terrain entries are plain Views, so any view class in the layout satisfies them. They
     * are still required: a missing ID throws in bind just like the typed ones do.
     */
    @NonNull
    public final View terrainDownNormal;
    @NonNull
    public final View terrainDownSteep;
    @NonNull
    public final View terrainFlat;
    @NonNull
    public final LinearLayout terrainSection;
    @NonNull
    public final View terrainUnknown;
    @NonNull
    public final View terrainUpNormal;
    @NonNull
    public final View terrainUpSteep;
    /**
     * The TextView fields hold values and labels as separate views. Writing a value into a label
     * field, or the reverse, compiles without complaint because both share the TextView type.
     */
    @NonNull
    public final TextView tvCollect;
    @NonNull
    public final TextView tvCollectCount;
    @NonNull
    public final TextView tvComment;
    @NonNull
    public final TextView tvDistance;
    @NonNull
    public final TextView tvDistanceLabel;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final TextView tvDurationLabel;
    @NonNull
    public final TextView tvElevationCursorAltitude;
    @NonNull
    public final TextView tvElevationCursorDistance;
    @NonNull
    public final TextView tvElevationCursorSlope;
    @NonNull
    public final TextView tvMaxAltitude;
    @NonNull
    public final TextView tvMaxAltitudeLabel;
    @NonNull
    public final TextView tvOfflineMapLabel;
    @NonNull
    public final TextView tvOfflineMapPercent;
    @NonNull
    public final TextView tvTotalClimb;
    @NonNull
    public final TextView tvTotalClimbLabel;
    @NonNull
    public final TextView tvTrack;

    public ActivitySelectionRouteMapBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout actionCollect,
            @NonNull LinearLayout actionComment, @NonNull LinearLayout actionShare, @NonNull LinearLayout actionTrack,
            @NonNull LinearLayout bottomActionBar, @NonNull ImageView btnBack, @NonNull ImageView btnMapCompass,
            @NonNull TextView btnNavigate, @NonNull CardView btnOfflineMap, @NonNull CardView cardOfflineMapProgress,
            @NonNull SelectionRouteElevationChartView elevationChart, @NonNull FrameLayout elevationChartContainer,
            @NonNull LinearLayout elevationCursorDetail, @NonNull View elevationCursorDetailArrow,
            @NonNull LinearLayout facilitySection, @NonNull ImageView ivCollect, @NonNull ImageView ivOfflineMapIcon,
            @NonNull ImageView ivOfflineMapProgressIcon, @NonNull MapApprovalView mapApproval,
            @NonNull FrameLayout mapContainer, @NonNull MapToolsLeftView mapToolsLeftView,
            @NonNull MapToolsView mapToolsSheetView, @NonNull ProgressBar progressOfflineMap,
            @NonNull LinearLayout routeMetricsRow, @NonNull LinearLayout selectionRouteBottomSheet,
            @NonNull LinearLayout selectionRouteContent, @NonNull NestedScrollView selectionRouteContentScroll,
            @NonNull MapView selectionRouteMapView, @NonNull CoordinatorLayout coordinatorRoot,
            @NonNull View terrainDownNormal, @NonNull View terrainDownSteep, @NonNull View terrainFlat,
            @NonNull LinearLayout terrainSection, @NonNull View terrainUnknown, @NonNull View terrainUpNormal,
            @NonNull View terrainUpSteep, @NonNull TextView tvCollect, @NonNull TextView tvCollectCount,
            @NonNull TextView tvComment, @NonNull TextView tvDistance, @NonNull TextView tvDistanceLabel,
            @NonNull TextView tvDuration, @NonNull TextView tvDurationLabel,
            @NonNull TextView tvElevationCursorAltitude, @NonNull TextView tvElevationCursorDistance,
            @NonNull TextView tvElevationCursorSlope, @NonNull TextView tvMaxAltitude,
            @NonNull TextView tvMaxAltitudeLabel, @NonNull TextView tvOfflineMapLabel,
            @NonNull TextView tvOfflineMapPercent, @NonNull TextView tvTotalClimb,
            @NonNull TextView tvTotalClimbLabel, @NonNull TextView tvTrack) {
        // The parameter is called rootView while the field is called root; coordinatorRoot later
        // receives the same object under a separate parameter.
        this.root = rootView;
        this.actionCollect = actionCollect;
        this.actionComment = actionComment;
        this.actionShare = actionShare;
        this.actionTrack = actionTrack;
        this.bottomActionBar = bottomActionBar;
        this.btnBack = btnBack;
        this.btnMapCompass = btnMapCompass;
        this.btnNavigate = btnNavigate;
        this.btnOfflineMap = btnOfflineMap;
        this.cardOfflineMapProgress = cardOfflineMapProgress;
        this.elevationChart = elevationChart;
        this.elevationChartContainer = elevationChartContainer;
        this.elevationCursorDetail = elevationCursorDetail;
        this.elevationCursorDetailArrow = elevationCursorDetailArrow;
        this.facilitySection = facilitySection;
        this.ivCollect = ivCollect;
        this.ivOfflineMapIcon = ivOfflineMapIcon;
        this.ivOfflineMapProgressIcon = ivOfflineMapProgressIcon;
        this.mapApproval = mapApproval;
        this.mapContainer = mapContainer;
        this.mapToolsLeftView = mapToolsLeftView;
        this.mapToolsSheetView = mapToolsSheetView;
        this.progressOfflineMap = progressOfflineMap;
        this.routeMetricsRow = routeMetricsRow;
        this.selectionRouteBottomSheet = selectionRouteBottomSheet;
        this.selectionRouteContent = selectionRouteContent;
        this.selectionRouteContentScroll = selectionRouteContentScroll;
        this.selectionRouteMapView = selectionRouteMapView;
        // Stored separately from root even though bind passes the same object for both. A caller
        // building the binding directly could pass two different views here, and nothing in the
        // constructor checks that they match.
        this.coordinatorRoot = coordinatorRoot;
        this.terrainDownNormal = terrainDownNormal;
        this.terrainDownSteep = terrainDownSteep;
        this.terrainFlat = terrainFlat;
        this.terrainSection = terrainSection;
        this.terrainUnknown = terrainUnknown;
        this.terrainUpNormal = terrainUpNormal;
        this.terrainUpSteep = terrainUpSteep;
        this.tvCollect = tvCollect;
        this.tvCollectCount = tvCollectCount;
        this.tvComment = tvComment;
        this.tvDistance = tvDistance;
        this.tvDistanceLabel = tvDistanceLabel;
        this.tvDuration = tvDuration;
        this.tvDurationLabel = tvDurationLabel;
        this.tvElevationCursorAltitude = tvElevationCursorAltitude;
        this.tvElevationCursorDistance = tvElevationCursorDistance;
        this.tvElevationCursorSlope = tvElevationCursorSlope;
        this.tvMaxAltitude = tvMaxAltitude;
        this.tvMaxAltitudeLabel = tvMaxAltitudeLabel;
        this.tvOfflineMapLabel = tvOfflineMapLabel;
        this.tvOfflineMapPercent = tvOfflineMapPercent;
        this.tvTotalClimb = tvTotalClimb;
        this.tvTotalClimbLabel = tvTotalClimbLabel;
        this.tvTrack = tvTrack;
    }

    /**
     * Narrows the return type of ViewBinding.getRoot to CoordinatorLayout, so callers such as
     * setContentView receive the layout's top view without casting it.
     */
    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Inflates a detached tree by passing a null parent and false. The root's layout params
     * therefore come from the layout file alone, not from any container, and the caller has to
     * attach the root somewhere, for example with setContentView(binding.getRoot()).
     */
    @NonNull
    public static ActivitySelectionRouteMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and optionally adds it to parent. When attachToParent is true, parent
     * must be non-null, because the code calls parent.addView directly. Either way the result
     * comes from bind, so a missing view surfaces here as the same NullPointerException.
     */
    @NonNull
    public static ActivitySelectionRouteMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while always using false lets LayoutInflater build layout params that
        // match parent without adding the view yet. The root that comes back is the layout's own
        // root, not parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.activity_selection_route_map, parent, false);
        // Adding the view by hand after inflation keeps the returned root as the inflated view in
        // both cases. Inflating with true would make inflate return parent instead, and bind would
        // then search the wrong tree.
        if (attachToParent) {
            parent.addView(root);
        }
        // Every inflate path ends in bind, so the ID checks and the root cast run the same way
        // however the tree was created.
        return bind(root);
    }

    /**
     * Builds the binding from a tree that has already been inflated. It looks up each required
     * view in a fixed order, throws at the first one missing, casts the root to CoordinatorLayout,
     * and then calls the constructor. rootView must be the layout's own root. The cast at the
     * coordinatorRoot step throws a ClassCastException if it is a different class, and lookups
     * that ran before that step have no side effects.
     */
    @NonNull
    public static ActivitySelectionRouteMapBinding bind(@NonNull View rootView) {
        // A single int is reused for every lookup, so when a lookup fails, the message names
        // exactly the ID that just failed, not some earlier one.
        int id = R.id.actionCollect;
        // ViewBindings.findChildViewById searches the views under rootView for this ID and returns
        // null if none is found. Its generic return type is what lets the result be assigned
        // straight to a LinearLayout; a view of a different class fails here with a
        // ClassCastException, not with the null check below.
        LinearLayout actionCollect = ViewBindings.findChildViewById(rootView, id);
        // A missing view throws a NullPointerException rather than yielding a partial binding, so
        // the constructor never receives null. The message adds the full resource name returned by
        // getResourceName, in package:type/entry form, for example
        // com.brivelin.sixfoot:id/actionCollect, which points straight at the ID the layout lacks.
        if (actionCollect == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // The lookups run one after another, so only the first missing ID in this order gets
        // reported. If both actionComment and tvTrack are absent, the exception names
        // actionComment, and tvTrack is never checked.
        id = R.id.actionComment;
        LinearLayout actionComment = ViewBindings.findChildViewById(rootView, id);
        if (actionComment == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.actionShare;
        LinearLayout actionShare = ViewBindings.findChildViewById(rootView, id);
        if (actionShare == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.actionTrack;
        LinearLayout actionTrack = ViewBindings.findChildViewById(rootView, id);
        if (actionTrack == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.bottomActionBar;
        LinearLayout bottomActionBar = ViewBindings.findChildViewById(rootView, id);
        if (bottomActionBar == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.btnBack;
        ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.btnMapCompass;
        ImageView btnMapCompass = ViewBindings.findChildViewById(rootView, id);
        if (btnMapCompass == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.btnNavigate;
        TextView btnNavigate = ViewBindings.findChildViewById(rootView, id);
        if (btnNavigate == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.btnOfflineMap;
        CardView btnOfflineMap = ViewBindings.findChildViewById(rootView, id);
        if (btnOfflineMap == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.cardOfflineMapProgress;
        CardView cardOfflineMapProgress = ViewBindings.findChildViewById(rootView, id);
        if (cardOfflineMapProgress == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.elevationChart;
        // The declared type here is the custom chart class. A layout that uses a plain View or a
        // different chart class under this ID fails on the assignment, before the null check is
        // reached.
        SelectionRouteElevationChartView elevationChart = ViewBindings.findChildViewById(rootView, id);
        if (elevationChart == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.elevationChartContainer;
        FrameLayout elevationChartContainer = ViewBindings.findChildViewById(rootView, id);
        if (elevationChartContainer == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.elevationCursorDetail;
        LinearLayout elevationCursorDetail = ViewBindings.findChildViewById(rootView, id);
        if (elevationCursorDetail == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // Typed as View, so any element with this ID passes. Only its absence throws.
        id = R.id.elevationCursorDetailArrow;
        View elevationCursorDetailArrow = ViewBindings.findChildViewById(rootView, id);
        if (elevationCursorDetailArrow == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.facilitySection;
        LinearLayout facilitySection = ViewBindings.findChildViewById(rootView, id);
        if (facilitySection == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.ivCollect;
        ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
        if (ivCollect == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.ivOfflineMapIcon;
        ImageView ivOfflineMapIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivOfflineMapIcon == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.ivOfflineMapProgressIcon;
        ImageView ivOfflineMapProgressIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivOfflineMapProgressIcon == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.mapApproval;
        MapApprovalView mapApproval = ViewBindings.findChildViewById(rootView, id);
        if (mapApproval == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // mapContainer and selectionRouteMapView are looked up independently. The binding does not
        // check that one sits inside the other; it only requires that both IDs exist somewhere
        // under rootView.
        id = R.id.mapContainer;
        FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
        if (mapContainer == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.mapToolsLeftView;
        MapToolsLeftView mapToolsLeftView = ViewBindings.findChildViewById(rootView, id);
        if (mapToolsLeftView == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.mapToolsSheetView;
        MapToolsView mapToolsSheetView = ViewBindings.findChildViewById(rootView, id);
        if (mapToolsSheetView == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.progressOfflineMap;
        ProgressBar progressOfflineMap = ViewBindings.findChildViewById(rootView, id);
        if (progressOfflineMap == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.routeMetricsRow;
        LinearLayout routeMetricsRow = ViewBindings.findChildViewById(rootView, id);
        if (routeMetricsRow == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.selectionRouteBottomSheet;
        LinearLayout selectionRouteBottomSheet = ViewBindings.findChildViewById(rootView, id);
        if (selectionRouteBottomSheet == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.selectionRouteContent;
        LinearLayout selectionRouteContent = ViewBindings.findChildViewById(rootView, id);
        if (selectionRouteContent == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.selectionRouteContentScroll;
        NestedScrollView selectionRouteContentScroll = ViewBindings.findChildViewById(rootView, id);
        if (selectionRouteContentScroll == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // The last lookup before the root cast. If this view is missing, the exception is thrown
        // before the cast can fail, so a layout with both problems reports the missing ID first.
        id = R.id.selectionRouteMapView;
        MapView selectionRouteMapView = ViewBindings.findChildViewById(rootView, id);
        if (selectionRouteMapView == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        
        // The root is not looked up by ID; it is rootView itself, cast directly. Its position in
        // the sequence matters: a wrong root class throws a ClassCastException only after every
        // lookup above has succeeded, and before any terrain or text view is checked.
        CoordinatorLayout coordinatorRoot = (CoordinatorLayout) rootView;
        
        // The remaining lookups follow the same rule as those above: each ID must exist under
        // rootView with a compatible class, otherwise bind stops with an exception at that ID.
        id = R.id.terrainDownNormal;
        View terrainDownNormal = ViewBindings.findChildViewById(rootView, id);
        if (terrainDownNormal == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.terrainDownSteep;
        View terrainDownSteep = ViewBindings.findChildViewById(rootView, id);
        if (terrainDownSteep == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.terrainFlat;
        View terrainFlat = ViewBindings.findChildViewById(rootView, id);
        if (terrainFlat == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.terrainSection;
        LinearLayout terrainSection = ViewBindings.findChildViewById(rootView, id);
        if (terrainSection == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.terrainUnknown;
        View terrainUnknown = ViewBindings.findChildViewById(rootView, id);
        if (terrainUnknown == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.terrainUpNormal;
        View terrainUpNormal = ViewBindings.findChildViewById(rootView, id);
        if (terrainUpNormal == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.terrainUpSteep;
        View terrainUpSteep = ViewBindings.findChildViewById(rootView, id);
        if (terrainUpSteep == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvCollect;
        TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
        if (tvCollect == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvCollectCount;
        TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
        if (tvCollectCount == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvComment;
        TextView tvComment = ViewBindings.findChildViewById(rootView, id);
        if (tvComment == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvDistance;
        TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
        if (tvDistance == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvDistanceLabel;
        TextView tvDistanceLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvDistanceLabel == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvDuration;
        TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
        if (tvDuration == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvDurationLabel;
        TextView tvDurationLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvDurationLabel == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // The three elevation cursor text views are checked one by one like every other field. A
        // layout that drops any one of them stops bind even when the chart and its container are
        // present.
        id = R.id.tvElevationCursorAltitude;
        TextView tvElevationCursorAltitude = ViewBindings.findChildViewById(rootView, id);
        if (tvElevationCursorAltitude == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvElevationCursorDistance;
        TextView tvElevationCursorDistance = ViewBindings.findChildViewById(rootView, id);
        if (tvElevationCursorDistance == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvElevationCursorSlope;
        TextView tvElevationCursorSlope = ViewBindings.findChildViewById(rootView, id);
        if (tvElevationCursorSlope == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvMaxAltitude;
        TextView tvMaxAltitude = ViewBindings.findChildViewById(rootView, id);
        if (tvMaxAltitude == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvMaxAltitudeLabel;
        TextView tvMaxAltitudeLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvMaxAltitudeLabel == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvOfflineMapLabel;
        TextView tvOfflineMapLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvOfflineMapLabel == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvOfflineMapPercent;
        TextView tvOfflineMapPercent = ViewBindings.findChildViewById(rootView, id);
        if (tvOfflineMapPercent == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvTotalClimb;
        TextView tvTotalClimb = ViewBindings.findChildViewById(rootView, id);
        if (tvTotalClimb == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.tvTotalClimbLabel;
        TextView tvTotalClimbLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvTotalClimbLabel == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // Last required lookup; once it passes, every field argument is non-null and has its
        // declared class.
        id = R.id.tvTrack;
        TextView tvTrack = ViewBindings.findChildViewById(rootView, id);
        if (tvTrack == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        // Casts rootView again for the root argument and passes coordinatorRoot from the earlier
        // cast, so both refer to the same view. The argument order follows the constructor's
        // parameter list exactly, and any new field has to be added at the matching position in
        // both places.
        return new ActivitySelectionRouteMapBinding((CoordinatorLayout) rootView, actionCollect, actionComment,
                actionShare, actionTrack, bottomActionBar, btnBack, btnMapCompass, btnNavigate, btnOfflineMap,
                cardOfflineMapProgress, elevationChart, elevationChartContainer, elevationCursorDetail,
                elevationCursorDetailArrow, facilitySection, ivCollect, ivOfflineMapIcon, ivOfflineMapProgressIcon,
                mapApproval, mapContainer, mapToolsLeftView, mapToolsSheetView, progressOfflineMap,
                routeMetricsRow, selectionRouteBottomSheet, selectionRouteContent, selectionRouteContentScroll,
                selectionRouteMapView, coordinatorRoot, terrainDownNormal, terrainDownSteep, terrainFlat,
                terrainSection, terrainUnknown, terrainUpNormal, terrainUpSteep, tvCollect, tvCollectCount,
                tvComment, tvDistance, tvDistanceLabel, tvDuration, tvDurationLabel, tvElevationCursorAltitude,
                tvElevationCursorDistance, tvElevationCursorSlope, tvMaxAltitude, tvMaxAltitudeLabel,
                tvOfflineMapLabel, tvOfflineMapPercent, tvTotalClimb, tvTotalClimbLabel, tvTrack);
    }
}
