/*
 * Wraps the part_split_line layout in a single-view binding. Both inflate overloads funnel into
 * bind, which checks only that the root is non-null and searches no children.
 */
package com.brivelin.sixfoot.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.lib.R;

public final class PartSplitLineBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View viewLine;

    @NonNull
    public static PartSplitLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartSplitLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attaching stays off lets the parent supply layout params, yet the
        // inflated view, not the parent, is what gets returned. Attaching is done separately
        // below, so attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.part_split_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private PartSplitLineBinding(@NonNull View rootView, @NonNull View viewLine) {
        this.rootView = rootView;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PartSplitLineBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root view itself is the split line.
        return new PartSplitLineBinding(rootView, rootView);
    }
}
