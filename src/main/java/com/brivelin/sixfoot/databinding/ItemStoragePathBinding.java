/*
 * Binds the item_storage_path layout to a check image, an inner LinearLayout and two text views
 * under a LinearLayout root. The inflate overloads pass the new root to bind. bind looks up the
 * four ids in field order and builds the binding only if all are found; the first missing id stops
 * the search and is thrown as a NullPointerException. The ids here are snake_case names such as
 * iv_storage_checked, while the fields use camelCase.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemStoragePathBinding implements ViewBinding {
    /**
     * Same object as getRoot; bind's cast to LinearLayout throws ClassCastException if the layout
     * root is another type.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivStorageChecked;

    @NonNull
    public final LinearLayout llStoragePath;

    @NonNull
    public final TextView tvStorageName;

    @NonNull
    public final TextView tvStorageSpace;

    public ItemStoragePathBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivStorageChecked,
            @NonNull LinearLayout llStoragePath,
            @NonNull TextView tvStorageName,
            @NonNull TextView tvStorageSpace) {
        this.rootView = rootView;
        this.ivStorageChecked = ivStorageChecked;
        this.llStoragePath = llStoragePath;
        this.tvStorageName = tvStorageName;
        this.tvStorageSpace = tvStorageSpace;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStoragePathBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemStoragePathBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; when attachToParent is true it must be
        // non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.item_storage_path, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStoragePathBinding bind(@NonNull View rootView) {
        // Set before each lookup, so the error path reports the one that failed.
        int id;
        missingId: {
            id = R.id.iv_storage_checked;
            // Returns null when no descendant of rootView has this id, which sends control to the
            // error path.
            ImageView ivStorageChecked = ViewBindings.findChildViewById(rootView, id);
            if (ivStorageChecked == null) {
                break missingId;
            }

            id = R.id.ll_storage_path;
            LinearLayout llStoragePath = ViewBindings.findChildViewById(rootView, id);
            if (llStoragePath == null) {
                break missingId;
            }

            id = R.id.tv_storage_name;
            TextView tvStorageName = ViewBindings.findChildViewById(rootView, id);
            if (tvStorageName == null) {
                break missingId;
            }

            id = R.id.tv_storage_space;
            TextView tvStorageSpace = ViewBindings.findChildViewById(rootView, id);
            if (tvStorageSpace == null) {
                break missingId;
            }

            // Reached once all four views are found; had both ll_storage_path and tv_storage_name
            // been absent, ll_storage_path would be reported, as it is checked earlier.
            return new ItemStoragePathBinding((LinearLayout) rootView, ivStorageChecked, llStoragePath,
                    tvStorageName, tvStorageSpace);
        }
        // The message shows the resource name, e.g. "com.brivelin.sixfoot:id/tv_storage_space",
        // using the snake_case id rather than the field name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
