/*
 * Binds the select-track card layout to typed fields, so callers can fill a card without looking
 * up ids again. Either inflate overload builds the view tree and passes its root to bind. bind
 * finds each required child by id, wraps the six included metric rows in nested
 * ViewUnifiedTrackMetricBinding objects, and passes everything positionally to the constructor.
 * The fields are final and set once, so one instance describes one inflated card, and getRoot
 * returns the FrameLayout that bind received. Each missing child stops bind with a
 * NullPointerException before any instance exists.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Implementing ViewBinding lets generic adapter or fragment code reach the card through getRoot
 * without knowing this concrete type.
 */
public final class ItemUnifiedSelectTrackCardBinding implements ViewBinding {
    /**
     * Filled from the id layoutAuthor, not from an id matching the field name.
     */
    @NonNull
    public final LinearLayout authorLayout;

    @NonNull
    public final ImageView ivAuthorAvatar;

    /**
     * Filled from the id tvAuthorName.
     */
    @NonNull
    public final TextView authorName;

    /**
     * Filled from the id layoutCommunityFooter.
     */
    @NonNull
    public final LinearLayout communityFooterLayout;

    @NonNull
    public final ImageView ivCover;

    /**
     * A Space, and the first view bind looks up, so a layout missing several ids reports this one
     * first.
     */
    @NonNull
    public final Space detailActionSpacer;

    /**
     * Typed as FrameLayout even though its id is ivDetailAction. If the layout puts another view
     * type under that id, the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout detailAction;

    @NonNull
    public final TextView difficulty;

    @NonNull
    public final TextView favoriteCount;

    /**
     * Each meta and metric field wraps an included row. The row's own children are reached through
     * the nested binding, not through this class.
     */
    @NonNull
    public final ViewUnifiedTrackMetricBinding metaAddress;

    @NonNull
    public final ViewUnifiedTrackMetricBinding metaDate;

    @NonNull
    public final ViewUnifiedTrackMetricBinding metaWaypoint;

    @NonNull
    public final ViewUnifiedTrackMetricBinding metricAscent;

    @NonNull
    public final ViewUnifiedTrackMetricBinding metricDistance;

    @NonNull
    public final ViewUnifiedTrackMetricBinding metricDuration;

    @NonNull
    public final ImageView ivRouteThumb;

    /**
     * Filled from the id ivSelectAction.
     */
    @NonNull
    public final ImageView selectAction;

    @NonNull
    public final TextView sourceFormat;

    @NonNull
    public final TextView title;

    @NonNull
    public final View viewCoverMask;

    /**
     * The exact view passed to bind, cast to FrameLayout; getRoot hands out this same object.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final TextView walkedCount;

    /**
     * The parameters come in a different order from the field declarations, and several share a
     * type: four ImageViews, six TextViews and six nested bindings. Swapping two arguments of the
     * same type still compiles and silently mislabels views, so the call at the end of bind is the
     * reference for the order.
     */
    public ItemUnifiedSelectTrackCardBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull Space detailActionSpacer,
            @NonNull ImageView ivAuthorAvatar,
            @NonNull ImageView ivCover,
            @NonNull FrameLayout detailAction,
            @NonNull ImageView ivRouteThumb,
            @NonNull ImageView selectAction,
            @NonNull LinearLayout authorLayout,
            @NonNull LinearLayout communityFooterLayout,
            @NonNull ViewUnifiedTrackMetricBinding metaAddress,
            @NonNull ViewUnifiedTrackMetricBinding metaDate,
            @NonNull ViewUnifiedTrackMetricBinding metaWaypoint,
            @NonNull ViewUnifiedTrackMetricBinding metricAscent,
            @NonNull ViewUnifiedTrackMetricBinding metricDistance,
            @NonNull ViewUnifiedTrackMetricBinding metricDuration,
            @NonNull TextView authorName,
            @NonNull TextView difficulty,
            @NonNull TextView favoriteCount,
            @NonNull TextView sourceFormat,
            @NonNull TextView title,
            @NonNull TextView walkedCount,
            @NonNull View viewCoverMask) {
        this.rootLayout = rootLayout;
        this.detailActionSpacer = detailActionSpacer;
        this.ivAuthorAvatar = ivAuthorAvatar;
        this.ivCover = ivCover;
        this.detailAction = detailAction;
        this.ivRouteThumb = ivRouteThumb;
        this.selectAction = selectAction;
        this.authorLayout = authorLayout;
        this.communityFooterLayout = communityFooterLayout;
        this.metaAddress = metaAddress;
        this.metaDate = metaDate;
        this.metaWaypoint = metaWaypoint;
        this.metricAscent = metricAscent;
        this.metricDistance = metricDistance;
        this.metricDuration = metricDuration;
        this.authorName = authorName;
        this.difficulty = difficulty;
        this.favoriteCount = favoriteCount;
        this.sourceFormat = sourceFormat;
        this.title = title;
        this.walkedCount = walkedCount;
        this.viewCoverMask = viewCoverMask;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the stored root without any lookup, so repeated calls give the same FrameLayout.
        return rootLayout;
    }

    @NonNull
    public static ItemUnifiedSelectTrackCardBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUnifiedSelectTrackCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the card's own root instead of the parent, and
        // bind needs that root. The parent, when given, still supplies layout params.
        View root = inflater.inflate(R.layout.item_unified_select_track_card, parent, false);
        // The root is attached by hand only after inflation. A true flag with a null parent fails
        // at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing id throws while the view may already sit
        // in the parent.
        return bind(root);
    }

    /**
     * Looks up every required child under rootView in a fixed order. It throws
     * NullPointerException naming the resource of the first id not found, so each call reports
     * only one missing view. The search covers views below rootView, not rootView itself. Field
     * names differ from ids, e.g. ivAuthorAvatar is ivAuthorAvatar and viewCoverMask is viewCoverMask.
     */
    @NonNull
    public static ItemUnifiedSelectTrackCardBinding bind(@NonNull View rootView) {
        // Lookups run in this fixed order, so when several ids are absent the message names the
        // earliest one in the sequence, for example detailActionSpacer before ivAuthorAvatar.
        int detailActionSpacerId = R.id.detailActionSpacer;
        Space detailActionSpacer = ViewBindings.findChildViewById(rootView, detailActionSpacerId);
        if (detailActionSpacer == null) {
            // getResourceName turns the numeric id into its package:type/entry name for the
            // message. If the id is unknown to these resources, it throws
            // Resources.NotFoundException instead.
            String missingId = rootView.getResources().getResourceName(detailActionSpacerId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int authorAvatarId = R.id.ivAuthorAvatar;
        ImageView ivAuthorAvatar = ViewBindings.findChildViewById(rootView, authorAvatarId);
        if (ivAuthorAvatar == null) {
            String missingId = rootView.getResources().getResourceName(authorAvatarId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int coverId = R.id.ivCover;
        ImageView ivCover = ViewBindings.findChildViewById(rootView, coverId);
        if (ivCover == null) {
            String missingId = rootView.getResources().getResourceName(coverId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The field detailAction reads the id ivDetailAction.
        int detailActionId = R.id.ivDetailAction;
        FrameLayout detailAction = ViewBindings.findChildViewById(rootView, detailActionId);
        if (detailAction == null) {
            String missingId = rootView.getResources().getResourceName(detailActionId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int routeThumbId = R.id.ivRouteThumb;
        ImageView ivRouteThumb = ViewBindings.findChildViewById(rootView, routeThumbId);
        if (ivRouteThumb == null) {
            String missingId = rootView.getResources().getResourceName(routeThumbId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int selectActionId = R.id.ivSelectAction;
        ImageView selectAction = ViewBindings.findChildViewById(rootView, selectActionId);
        if (selectAction == null) {
            String missingId = rootView.getResources().getResourceName(selectActionId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The id layoutAuthor fills the field authorLayout, and the next block maps
        // layoutCommunityFooter the same way.
        int authorLayoutId = R.id.layoutAuthor;
        LinearLayout authorLayout = ViewBindings.findChildViewById(rootView, authorLayoutId);
        if (authorLayout == null) {
            String missingId = rootView.getResources().getResourceName(authorLayoutId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int communityFooterLayoutId = R.id.layoutCommunityFooter;
        LinearLayout communityFooterLayout = ViewBindings.findChildViewById(rootView, communityFooterLayoutId);
        if (communityFooterLayout == null) {
            String missingId = rootView.getResources().getResourceName(communityFooterLayoutId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The included row is first found as a plain View and only then given to the nested bind.
        // A missing include is therefore reported here under this row's id before the nested
        // binding runs.
        int metaAddressId = R.id.metaAddress;

        View metaAddressView = ViewBindings.findChildViewById(rootView, metaAddressId);
        if (metaAddressView == null) {
            String missingId = rootView.getResources().getResourceName(metaAddressId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The nested bind treats the found view as its own root and looks up its children beneath
        // it.
        ViewUnifiedTrackMetricBinding metaAddress = ViewUnifiedTrackMetricBinding.bind(metaAddressView);

        int metaDateId = R.id.metaDate;

        View metaDateView = ViewBindings.findChildViewById(rootView, metaDateId);
        if (metaDateView == null) {
            String missingId = rootView.getResources().getResourceName(metaDateId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ViewUnifiedTrackMetricBinding metaDate = ViewUnifiedTrackMetricBinding.bind(metaDateView);

        int metaWaypointId = R.id.metaWaypoint;

        View metaWaypointView = ViewBindings.findChildViewById(rootView, metaWaypointId);
        if (metaWaypointView == null) {
            String missingId = rootView.getResources().getResourceName(metaWaypointId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ViewUnifiedTrackMetricBinding metaWaypoint = ViewUnifiedTrackMetricBinding.bind(metaWaypointView);

        int metricAscentId = R.id.metricAscent;

        View metricAscentView = ViewBindings.findChildViewById(rootView, metricAscentId);
        if (metricAscentView == null) {
            String missingId = rootView.getResources().getResourceName(metricAscentId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ViewUnifiedTrackMetricBinding metricAscent = ViewUnifiedTrackMetricBinding.bind(metricAscentView);

        int metricDistanceId = R.id.metricDistance;

        View metricDistanceView = ViewBindings.findChildViewById(rootView, metricDistanceId);
        if (metricDistanceView == null) {
            String missingId = rootView.getResources().getResourceName(metricDistanceId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ViewUnifiedTrackMetricBinding metricDistance = ViewUnifiedTrackMetricBinding.bind(metricDistanceView);

        int metricDurationId = R.id.metricDuration;

        View metricDurationView = ViewBindings.findChildViewById(rootView, metricDurationId);
        if (metricDurationView == null) {
            String missingId = rootView.getResources().getResourceName(metricDurationId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ViewUnifiedTrackMetricBinding metricDuration = ViewUnifiedTrackMetricBinding.bind(metricDurationView);

        // The remaining text fields use tv-prefixed ids, for example title from tvTitle and
        // walkedCount from tvWalkedCount.
        int authorNameId = R.id.tvAuthorName;
        TextView authorName = ViewBindings.findChildViewById(rootView, authorNameId);
        if (authorName == null) {
            String missingId = rootView.getResources().getResourceName(authorNameId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int difficultyId = R.id.tvDifficulty;
        TextView difficulty = ViewBindings.findChildViewById(rootView, difficultyId);
        if (difficulty == null) {
            String missingId = rootView.getResources().getResourceName(difficultyId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int favoriteCountId = R.id.tvFavoriteCount;
        TextView favoriteCount = ViewBindings.findChildViewById(rootView, favoriteCountId);
        if (favoriteCount == null) {
            String missingId = rootView.getResources().getResourceName(favoriteCountId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int sourceFormatId = R.id.tvSourceFormat;
        TextView sourceFormat = ViewBindings.findChildViewById(rootView, sourceFormatId);
        if (sourceFormat == null) {
            String missingId = rootView.getResources().getResourceName(sourceFormatId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int titleId = R.id.tvTitle;
        TextView title = ViewBindings.findChildViewById(rootView, titleId);
        if (title == null) {
            String missingId = rootView.getResources().getResourceName(titleId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        int walkedCountId = R.id.tvWalkedCount;
        TextView walkedCount = ViewBindings.findChildViewById(rootView, walkedCountId);
        if (walkedCount == null) {
            String missingId = rootView.getResources().getResourceName(walkedCountId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // viewCoverMask is a plain View, the last required lookup before the instance is built.
        int coverMaskId = R.id.viewCoverMask;
        View viewCoverMask = ViewBindings.findChildViewById(rootView, coverMaskId);
        if (viewCoverMask == null) {
            String missingId = rootView.getResources().getResourceName(coverMaskId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast needs rootView to be a FrameLayout. Any other root type throws
        // ClassCastException, and only after every child has been found.
        return new ItemUnifiedSelectTrackCardBinding((FrameLayout) rootView, detailActionSpacer,
                ivAuthorAvatar, ivCover, detailAction, ivRouteThumb, selectAction, authorLayout,
                communityFooterLayout, metaAddress, metaDate, metaWaypoint, metricAscent,
                metricDistance, metricDuration, authorName, difficulty, favoriteCount, sourceFormat,
                title, walkedCount, viewCoverMask);
    }
}
