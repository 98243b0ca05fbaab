/*
 * Binds part_download_info, a RelativeLayout root with cancel and confirm buttons, a horizontal
 * scroll view, a LinearLayout of download levels, two info texts and a split line. inflate
 * inflates without attaching, adds the view to parent only when asked, and returns bind's result.
 * bind requires all seven child views and checks them in a fixed order, updating id before each
 * lookup. It returns a binding only when none is null; otherwise it throws a NullPointerException
 * that names the first id not found.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class PartDownloadInfoBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final HorizontalScrollView horizontalScroll;

    @NonNull
    public final LinearLayout downloadLevels;

    @NonNull
    public final TextView downloadInfo;

    @NonNull
    public final TextView zoomLevelInfo;

    /**
     * Typed as plain View, so any view class carrying that id satisfies the lookup.
     */
    @NonNull
    public final View splitLine;

    @Override
    @NonNull
    public final RelativeLayout getRoot() {
        return this.root;
    }

    public PartDownloadInfoBinding(@NonNull RelativeLayout root, @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull HorizontalScrollView horizontalScroll, @NonNull LinearLayout downloadLevels, @NonNull TextView downloadInfo, @NonNull TextView zoomLevelInfo, @NonNull View splitLine) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.horizontalScroll = horizontalScroll;
        this.downloadLevels = downloadLevels;
        this.downloadInfo = downloadInfo;
        this.zoomLevelInfo = zoomLevelInfo;
        this.splitLine = splitLine;
    }

    @NonNull
    public static PartDownloadInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout parameters only; the explicit addView below does the attaching.
        View view = inflater.inflate(R.layout.part_download_info, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static PartDownloadInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartDownloadInfoBinding bind(@NonNull View rootView) {
        // Lookup order is cancel, confirm, scroll, levels, info, zoom-level info, split line. For
        // example, if ll_download_levels is absent, id holds R.id.ll_download_levels when the
        // nesting unwinds, and the later views are never searched.
        int id = R.id.btn_download_map_cancel;
        Button cancelButton = ViewBindings.findChildViewById(rootView, R.id.btn_download_map_cancel);
        if (cancelButton != null) {
            id = R.id.btn_download_map_confirm;
            Button confirmButton = ViewBindings.findChildViewById(rootView, R.id.btn_download_map_confirm);
            if (confirmButton != null) {
                id = R.id.horizontal_scroll;
                HorizontalScrollView horizontalScroll = ViewBindings.findChildViewById(rootView, R.id.horizontal_scroll);
                if (horizontalScroll != null) {
                    id = R.id.ll_download_levels;
                    LinearLayout downloadLevels = ViewBindings.findChildViewById(rootView, R.id.ll_download_levels);
                    if (downloadLevels != null) {
                        id = R.id.tv_download_info;
                        TextView downloadInfo = ViewBindings.findChildViewById(rootView, R.id.tv_download_info);
                        if (downloadInfo != null) {
                            id = R.id.tv_zoom_level_chooser_info;
                            TextView zoomLevelInfo = ViewBindings.findChildViewById(rootView, R.id.tv_zoom_level_chooser_info);
                            if (zoomLevelInfo != null) {
                                id = R.id.view_split_line;
                                View splitLine = ViewBindings.findChildViewById(rootView, R.id.view_split_line);
                                if (splitLine != null) {
                                    // Reached only when all seven lookups succeeded; the root is
                                    // cast to RelativeLayout here.
                                    return new PartDownloadInfoBinding((RelativeLayout)rootView, cancelButton, confirmButton, horizontalScroll, downloadLevels, downloadInfo, zoomLevelInfo, splitLine);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Resolves the last id tried to its resource name, so the error names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
