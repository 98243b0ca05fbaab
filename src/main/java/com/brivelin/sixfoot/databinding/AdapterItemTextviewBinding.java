/*
 * Wraps a text list item made of a RelativeLayout root, a selection-marker text and the main text.
 * inflate creates the item and passes it to bind, which takes the container directly from the root
 * and looks up the two texts by id. bind throws, naming the missing view, if either text is
 * absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class AdapterItemTextviewBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView tvSelectedIcon;

    @NonNull
    public final TextView tvTextview;

    public AdapterItemTextviewBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout container, @NonNull TextView tvSelectedIcon,
            @NonNull TextView tvTextview) {
        this.rootView = rootView;
        this.container = container;
        this.tvSelectedIcon = tvSelectedIcon;
        this.tvTextview = tvTextview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterItemTextviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout attributes wait until a caller adds the
        // item to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterItemTextviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The item is never attached during inflation; when attachToParent is true, parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.adapter_item_textview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterItemTextviewBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId: {
            // container is the root view itself after a cast, so container and rootView are always
            // the same object and need no missing-id check; a root of any other type throws
            // ClassCastException here, before either text is looked up.
            RelativeLayout container = (RelativeLayout) rootView;

            // id is stored before each search, so a break leaves it at the text that could not be
            // found.
            id = R.id.tv_selected_icon;
            TextView tvSelectedIcon = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectedIcon == null) {
                break missingId;
            }

            id = R.id.tv_textview;
            TextView tvTextview = ViewBindings.findChildViewById(rootView, id);
            if (tvTextview == null) {
                break missingId;
            }

            return new AdapterItemTextviewBinding((RelativeLayout) rootView, container,
                    tvSelectedIcon, tvTextview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
