/*
 * Binds the hobby type page. inflate builds activity_hobby_type and bind resolves the
 * TagCloudLayout tc_hobbytype_container under the LinearLayout root. If that view is missing, bind
 * throws a NullPointerException naming the ID.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.TagCloudLayout.TagCloudLayout;

/**
 * A ViewBinding implementation for activity_hobby_type.xml (爱好类型页布局).
 */
public final class ActivityHobbyTypeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Holds the same view as rootLayout, since bind passes the root for both.
     */
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TagCloudLayout tagContainer;

    public ActivityHobbyTypeBinding(@NonNull LinearLayout rootLayout,
            @NonNull LinearLayout contentLayout,
            @NonNull TagCloudLayout tagContainer) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.tagContainer = tagContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityHobbyTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHobbyTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // addView below does the attaching, not the inflater, so attachToParent true with a null
        // parent throws a NullPointerException there.
        View root = inflater.inflate(R.layout.activity_hobby_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHobbyTypeBinding bind(@NonNull View rootView) {
        // The cast runs before the child lookup, so a root of another type fails with
        // ClassCastException even when the tag container exists.
        LinearLayout contentLayout = (LinearLayout) rootView;
        TagCloudLayout tagContainer = ViewBindings.findChildViewById(rootView, R.id.tc_hobbytype_container);
        if (tagContainer == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tc_hobbytype_container);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The single root is passed as both rootLayout and contentLayout.
        return new ActivityHobbyTypeBinding(contentLayout, contentLayout, tagContainer);
    }
}
