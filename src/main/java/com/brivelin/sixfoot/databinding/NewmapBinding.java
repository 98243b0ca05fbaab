/*
 * Wraps the newmap layout, whose only exposed view is its RelativeLayout root. The three-argument
 * inflate inflates without attaching and adds the view to parent itself when attachToParent is
 * true, then bind casts the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class NewmapBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @Override
    @NonNull
    public final RelativeLayout getRoot() {
        return this.root;
    }

    public NewmapBinding(@NonNull RelativeLayout root) {
        this.root = root;
    }

    @NonNull
    public static NewmapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.newmap, parent, false);
        // A null parent with attachToParent true fails here with a NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static NewmapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewmapBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if rootView is not a RelativeLayout.
        return new NewmapBinding((RelativeLayout)rootView);
    }
}
