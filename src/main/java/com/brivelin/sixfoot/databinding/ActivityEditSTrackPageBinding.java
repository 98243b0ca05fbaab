/*
 * Inflates or wraps the activity_edit_s_track_page layout and exposes its root FrameLayout plus
 * eighteen child views as final fields, so callers reach them without their own lookups. Both
 * inflate overloads end in bind. bind finds each required child by ID in a fixed order and builds
 * the instance only when all of them exist; otherwise it throws, naming the first ID it could not
 * find. The instance holds view references and no other state.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityEditSTrackPageBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts the passed View to FrameLayout, so the layout's top element
     * must be a FrameLayout or bind ends in ClassCastException.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LinearLayout colorRow;

    /**
     * Typed as plain View, so any widget carrying view_edit_s_track_color_preview satisfies bind.
     */
    @NonNull
    public final View colorPreview;

    /**
     * Bound to iv_edit_s_track_color_chevron.
     */
    @NonNull
    public final ImageView colorArrow;

    @NonNull
    public final EditText inputName;

    @NonNull
    public final TextView txtStartLoc;

    @NonNull
    public final TextView txtEndLoc;

    @NonNull
    public final TextView txtAddressHint;

    /**
     * Bound to tv_edit_s_track_address_retry.
     */
    @NonNull
    public final TextView txtRetryGoogle;

    @NonNull
    public final FrameLayout loadingLoc;

    @NonNull
    public final TextView txtType;

    @NonNull
    public final TextView txtDifficulty;

    @NonNull
    public final TextView txtTitle;

    @NonNull
    public final TextView txtCancel;

    /**
     * Bound to tv_edit_s_track_confirm.
     */
    @NonNull
    public final TextView txtCreate;

    @NonNull
    public final LinearLayout difficultySelector;

    @NonNull
    public final LinearLayout viewContent;

    @NonNull
    public final LinearLayout topPanel;

    /**
     * Bound to edit_s_track_toolbar_content; like every other field it is found by searching from
     * the root, not from topPanel.
     */
    @NonNull
    public final RelativeLayout editPoiTopPanel;

    public ActivityEditSTrackPageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout viewContent,
            @NonNull LinearLayout topPanel, @NonNull RelativeLayout editPoiTopPanel,
            @NonNull EditText inputName, @NonNull ImageView colorArrow, @NonNull FrameLayout loadingLoc,
            @NonNull LinearLayout colorRow, @NonNull LinearLayout difficultySelector,
            @NonNull TextView txtAddressHint, @NonNull TextView txtRetryGoogle, @NonNull TextView txtCancel,
            @NonNull TextView txtCreate, @NonNull TextView txtDifficulty, @NonNull TextView txtEndLoc,
            @NonNull TextView txtStartLoc, @NonNull TextView txtTitle, @NonNull TextView txtType,
            @NonNull View colorPreview) {
        this.rootView = rootView;
        this.colorRow = colorRow;
        this.colorPreview = colorPreview;
        this.colorArrow = colorArrow;
        this.inputName = inputName;
        this.txtStartLoc = txtStartLoc;
        this.txtEndLoc = txtEndLoc;
        this.txtAddressHint = txtAddressHint;
        this.txtRetryGoogle = txtRetryGoogle;
        this.loadingLoc = loadingLoc;
        this.txtType = txtType;
        this.txtDifficulty = txtDifficulty;
        this.txtTitle = txtTitle;
        this.txtCancel = txtCancel;
        this.txtCreate = txtCreate;
        this.difficultySelector = difficultySelector;
        this.viewContent = viewContent;
        this.topPanel = topPanel;
        this.editPoiTopPanel = editPoiTopPanel;
    }

    /**
     * Returns the root with its FrameLayout type, so it can go straight to setContentView or into
     * a container without a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes have no container to build
     * LayoutParams from; use the three-argument form when the view is headed for a known
     * ViewGroup.
     */
    @NonNull
    public static ActivityEditSTrackPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditSTrackPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, even when attachToParent is true. The inflater still
        // uses parent to build LayoutParams, but it returns the layout's own root instead of
        // parent, which is what bind needs.
        View root = inflater.inflate(R.layout.activity_edit_s_track_page, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditSTrackPageBinding bind(@NonNull View rootView) {
        // Holds the ID being checked; after a failed lookup it still names the missing view for
        // the error below.
        int id;
        // Every failed check breaks out of this labeled block, skipping the constructor and
        // dropping to the error path, so all eighteen lookups share one exit.
        missingId: {
            // ViewBindings.findChildViewById searches the views under rootView, not rootView
            // itself. Checks run in this order, so with several views absent the error names the
            // earliest: if both et_edit_s_track_name and tv_edit_s_track_title are missing, the
            // message cites et_edit_s_track_name.
            id = R.id.edit_s_track_page_content;
            LinearLayout viewContent = ViewBindings.findChildViewById(rootView, id);
            if (viewContent == null) {
                break missingId;
            }
            id = R.id.edit_s_track_toolbar;
            LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
            if (topPanel == null) {
                break missingId;
            }
            id = R.id.edit_s_track_toolbar_content;
            RelativeLayout editPoiTopPanel = ViewBindings.findChildViewById(rootView, id);
            if (editPoiTopPanel == null) {
                break missingId;
            }
            id = R.id.et_edit_s_track_name;
            // The assignment casts the found view to EditText, so a different widget type under
            // this ID fails with ClassCastException, not the missing-ID error.
            EditText inputName = ViewBindings.findChildViewById(rootView, id);
            if (inputName == null) {
                break missingId;
            }
            id = R.id.iv_edit_s_track_color_chevron;
            ImageView colorArrow = ViewBindings.findChildViewById(rootView, id);
            if (colorArrow == null) {
                break missingId;
            }
            id = R.id.layout_edit_s_track_address_loading;
            FrameLayout loadingLoc = ViewBindings.findChildViewById(rootView, id);
            if (loadingLoc == null) {
                break missingId;
            }
            id = R.id.layout_edit_s_track_color_row;
            LinearLayout colorRow = ViewBindings.findChildViewById(rootView, id);
            if (colorRow == null) {
                break missingId;
            }
            id = R.id.layout_edit_s_track_difficulty_row;
            LinearLayout difficultySelector = ViewBindings.findChildViewById(rootView, id);
            if (difficultySelector == null) {
                break missingId;
            }
            id = R.id.tv_edit_s_track_address_hint;
            TextView txtAddressHint = ViewBindings.findChildViewById(rootView, id);
            if (txtAddressHint == null) {
                break missingId;
            }
            id = R.id.tv_edit_s_track_address_retry;
            TextView txtRetryGoogle = ViewBindings.findChildViewById(rootView, id);
            if (txtRetryGoogle == null) {
                break missingId;
            }
            id = R.id.tv_edit_s_track_cancel;
            TextView txtCancel = ViewBindings.findChildViewById(rootView, id);
            if (txtCancel == null) {
                break missingId;
            }
            id = R.id.tv_edit_s_track_confirm;
            TextView txtCreate = ViewBindings.findChildViewById(rootView, id);
            if (txtCreate == null) {
                break missingId;
            }
            id = R.id.tv_edit_s_track_difficulty_value;
            TextView txtDifficulty = ViewBindings.findChildViewById(rootView, id);
            if (txtDifficulty == null) {
                break missingId;
            }
            id = R.id.tv_edit_s_track_end_value;
            TextView txtEndLoc = ViewBindings.findChildViewById(rootView, id);
            if (txtEndLoc == null) {
                break missingId;
            }
            id = R.id.tv_edit_s_track_start_value;
            TextView txtStartLoc = ViewBindings.findChildViewById(rootView, id);
            if (txtStartLoc == null) {
                break missingId;
            }
            id = R.id.tv_edit_s_track_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }
            id = R.id.tv_edit_s_track_type_value;
            TextView txtType = ViewBindings.findChildViewById(rootView, id);
            if (txtType == null) {
                break missingId;
            }
            id = R.id.view_edit_s_track_color_preview;
            View colorPreview = ViewBindings.findChildViewById(rootView, id);
            if (colorPreview == null) {
                break missingId;
            }
            // Reached only once all eighteen lookups returned views; arguments go in constructor
            // order.
            return new ActivityEditSTrackPageBinding((FrameLayout) rootView, viewContent, topPanel,
                    editPoiTopPanel, inputName, colorArrow, loadingLoc, colorRow, difficultySelector,
                    txtAddressHint, txtRetryGoogle, txtCancel, txtCreate, txtDifficulty, txtEndLoc,
                    txtStartLoc, txtTitle, txtType, colorPreview);
        }
        // getResourceName turns the int ID into its full package:id/entry name, for example one
        // ending in id/tv_edit_s_track_confirm when the confirm text view is the first one
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views surface here as a NullPointerException at bind time, before any field
        // could hold null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
