/*
 * Wraps part_download_map_checkbox, a layout whose root is itself a CheckBox with no child views
 * to look up. inflate inflates without attaching, adds the view to parent when asked, and bind
 * casts the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class PartDownloadMapCheckboxBinding implements ViewBinding {
    @NonNull
    public final CheckBox root;

    @Override
    @NonNull
    public final CheckBox getRoot() {
        return this.root;
    }

    public PartDownloadMapCheckboxBinding(@NonNull CheckBox rootView) {
        this.root = rootView;
    }

    @NonNull
    public static PartDownloadMapCheckboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only provides layout parameters here; with attachToParent true it must be
        // non-null for the addView call.
        View view = inflater.inflate(R.layout.part_download_map_checkbox, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static PartDownloadMapCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartDownloadMapCheckboxBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException when rootView is not a CheckBox.
        return new PartDownloadMapCheckboxBinding((CheckBox)rootView);
    }
}
