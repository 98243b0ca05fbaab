/*
 * Inflates or wraps the activity_editor layout, whose root is a LinearLayout, and exposes nineteen
 * child views as final fields. Among them are a SquareGLSurfaceView preview, a RecyclerView, a
 * seek bar and three IconFontTextView buttons. The inflate overloads hand the new tree to bind,
 * which resolves each child by ID in a fixed order. bind either returns a complete instance or
 * throws, naming the first ID it could not find. Only view references are stored.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.biz.video.view.SquareGLSurfaceView;

public final class ActivityEditorBinding implements ViewBinding {
    /**
     * Root of activity_editor; bind casts the given View to LinearLayout only after every child
     * lookup succeeds, so a different root type fails late, with ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout audiosLayout;

    /**
     * Bound to R.id.preview; the layout must declare a SquareGLSurfaceView or a subclass there,
     * since bind casts the found view to this type.
     */
    @NonNull
    public final SquareGLSurfaceView preview;

    /**
     * Bound to R.id.record.
     */
    @NonNull
    public final ImageButton recordButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final AppCompatSeekBar audioSeekBar;

    @NonNull
    public final LinearLayout filterLayout;

    @NonNull
    public final LinearLayout toolsLayout;

    @NonNull
    public final ImageButton audioOriginButton;

    /**
     * Bound to tvDescription, a TextView distinct from the publishDescription EditText.
     */
    @NonNull
    public final TextView description;

    @NonNull
    public final EditText publishDescription;

    @NonNull
    public final LinearLayout publishLayout;

    /**
     * Bound to rlPublishSuccess.
     */
    @NonNull
    public final RelativeLayout publishSuccessLayout;

    @NonNull
    public final IconFontTextView effectButton;

    @NonNull
    public final IconFontTextView filterButton;

    /**
     * Bound to btnClose; effectButton, filterButton and stickerButton come from btnEffect,
     * btnFilter and btnSticker.
     */
    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final LinearLayout shareLayout;

    @NonNull
    public final LinearLayout stickerLayout;

    @NonNull
    public final IconFontTextView stickerButton;

    /**
     * Declared as FrameLayout and bound to R.id.scrollView; a ScrollView there passes the cast,
     * since ScrollView extends FrameLayout.
     */
    @NonNull
    public final FrameLayout scrollView;

    public ActivityEditorBinding(@NonNull LinearLayout rootView, @NonNull AppCompatSeekBar audioSeekBar,
            @NonNull ImageButton closeButton, @NonNull IconFontTextView effectButton,
            @NonNull IconFontTextView filterButton, @NonNull IconFontTextView stickerButton,
            @NonNull ImageButton audioOriginButton, @NonNull LinearLayout audiosLayout,
            @NonNull LinearLayout filterLayout, @NonNull LinearLayout publishLayout,
            @NonNull LinearLayout shareLayout, @NonNull LinearLayout toolsLayout,
            @NonNull SquareGLSurfaceView preview, @NonNull EditText publishDescription,
            @NonNull ImageButton recordButton, @NonNull RecyclerView recyclerView,
            @NonNull RelativeLayout publishSuccessLayout, @NonNull FrameLayout scrollView,
            @NonNull LinearLayout stickerLayout, @NonNull TextView description) {
        this.rootView = rootView;
        this.audiosLayout = audiosLayout;
        this.preview = preview;
        this.recordButton = recordButton;
        this.recyclerView = recyclerView;
        this.audioSeekBar = audioSeekBar;
        this.filterLayout = filterLayout;
        this.toolsLayout = toolsLayout;
        this.audioOriginButton = audioOriginButton;
        this.description = description;
        this.publishDescription = publishDescription;
        this.publishLayout = publishLayout;
        this.publishSuccessLayout = publishSuccessLayout;
        this.effectButton = effectButton;
        this.filterButton = filterButton;
        this.closeButton = closeButton;
        this.shareLayout = shareLayout;
        this.stickerLayout = stickerLayout;
        this.stickerButton = stickerButton;
        this.scrollView = scrollView;
    }

    /**
     * Typed as LinearLayout rather than View, so callers get the root's real type without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No-parent shorthand: the root's layout_ attributes have no container to resolve against, so
     * prefer the three-argument overload when the destination ViewGroup is known.
     */
    @NonNull
    public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the call returns the activity_editor root rather than
        // parent, while parent still supplies LayoutParams; attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_editor, parent, false);
        if (attachToParent) {
            // Needs parent non-null when attachToParent is true, otherwise this throws
            // NullPointerException.
            parent.addView(root);
        }
        // Binding happens after the optional addView, so when attaching was requested the returned
        // fields refer to views already inside parent.
        return bind(root);
    }

    @NonNull
    public static ActivityEditorBinding bind(@NonNull View rootView) {
        // Tracks the ID under test so the error path can report which lookup failed.
        int id;
        // A break from any check lands after this block at the throw, bypassing the constructor.
        // Control cannot fall off the end of the block because its last statement returns.
        missingId: {
            // Lookups run in this order. If audioSeekBar is present but both btnClose and
            // tvDescription are missing, id is left at R.id.btnClose and the error names btnClose.
            id = R.id.audioSeekBar;
            // Each assignment casts the found view to the local's type, so a view of the wrong
            // class under an ID throws ClassCastException here instead of the missing-view error.
            AppCompatSeekBar audioSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (audioSeekBar == null) {
                break missingId;
            }
            id = R.id.btnClose;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.btnEffect;
            IconFontTextView effectButton = ViewBindings.findChildViewById(rootView, id);
            if (effectButton == null) {
                break missingId;
            }
            id = R.id.btnFilter;
            IconFontTextView filterButton = ViewBindings.findChildViewById(rootView, id);
            if (filterButton == null) {
                break missingId;
            }
            id = R.id.btnSticker;
            IconFontTextView stickerButton = ViewBindings.findChildViewById(rootView, id);
            if (stickerButton == null) {
                break missingId;
            }
            id = R.id.ibAudioOrigin;
            ImageButton audioOriginButton = ViewBindings.findChildViewById(rootView, id);
            if (audioOriginButton == null) {
                break missingId;
            }
            id = R.id.llAudios;
            LinearLayout audiosLayout = ViewBindings.findChildViewById(rootView, id);
            if (audiosLayout == null) {
                break missingId;
            }
            id = R.id.llFilter;
            LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterLayout == null) {
                break missingId;
            }
            id = R.id.llPublish;
            LinearLayout publishLayout = ViewBindings.findChildViewById(rootView, id);
            if (publishLayout == null) {
                break missingId;
            }
            id = R.id.llShare;
            LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
            if (shareLayout == null) {
                break missingId;
            }
            id = R.id.llTools;
            LinearLayout toolsLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolsLayout == null) {
                break missingId;
            }
            id = R.id.preview;
            SquareGLSurfaceView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }
            id = R.id.publishDescription;
            EditText publishDescription = ViewBindings.findChildViewById(rootView, id);
            if (publishDescription == null) {
                break missingId;
            }
            id = R.id.record;
            ImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
            if (recordButton == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.rlPublishSuccess;
            RelativeLayout publishSuccessLayout = ViewBindings.findChildViewById(rootView, id);
            if (publishSuccessLayout == null) {
                break missingId;
            }
            id = R.id.scrollView;
            FrameLayout scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.stickerLayout;
            LinearLayout stickerLayout = ViewBindings.findChildViewById(rootView, id);
            if (stickerLayout == null) {
                break missingId;
            }
            id = R.id.tvDescription;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            // Reached only when all nineteen lookups found views; the root cast happens here,
            // last.
            return new ActivityEditorBinding((LinearLayout) rootView, audioSeekBar, closeButton,
                    effectButton, filterButton, stickerButton, audioOriginButton, audiosLayout,
                    filterLayout, publishLayout, shareLayout, toolsLayout, preview, publishDescription,
                    recordButton, recyclerView, publishSuccessLayout, scrollView, stickerLayout,
                    description);
        }
        // Converts the int ID into its full resource name, for example one ending in id/btnClose,
        // so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout missing a required child fails here with NullPointerException rather than
        // leaving a null field for later code.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
