/*
 * Holds typed references to the three child views of the fragment_navigating layout. inflate
 * builds the layout and hands the new view to bind. bind looks up the indicator bar, the
 * ViewPager2 and the drag handle by id, then builds the binding. If any of them is not found, it
 * throws a NullPointerException naming the first id it could not find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brivelin.sixfoot.R;

public final class FragmentNavigatingBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final View indicatorBar;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final View dragHandle;

    public FragmentNavigatingBinding(
            @NonNull FrameLayout root,
            @NonNull View indicatorBar,
            @NonNull ViewPager2 viewPager,
            @NonNull View dragHandle
    ) {
        this.root = root;
        this.indicatorBar = indicatorBar;
        this.viewPager = viewPager;
        this.dragHandle = dragHandle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentNavigatingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNavigatingBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot stays false so inflate returns the new layout's root rather than parent.
        // Attaching is done separately, which needs a non-null parent whenever attachToParent is
        // true.
        View view = inflater.inflate(R.layout.fragment_navigating, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentNavigatingBinding bind(@NonNull View view) {
        // id is set before each lookup so the shared throw below names the view that failed. A
        // missing indicator bar reaches that throw by break, and a missing ViewPager2 reaches it
        // by falling out of the if.
        int id;
        missingId: {
            id = R.id.indicatorBar;
            View indicatorBar = ViewBindings.findChildViewById(view, id);
            if (indicatorBar != null) {
                id = R.id.viewpager;
                ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
                if (viewPager != null) {
                    id = R.id.dragHandle;
                    View dragHandle = ViewBindings.findChildViewById(view, id);
                    if (dragHandle == null) {
                        throw new NullPointerException("Missing required view with ID: "
                            .concat(view.getResources().getResourceName(id)));
                    }
                    // The cast requires the layout's root to be a FrameLayout; any other root type
                    // gives a ClassCastException instead.
                    return new FragmentNavigatingBinding((FrameLayout) view, indicatorBar, viewPager, dragHandle);
                }
            } else {
                break missingId;
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
