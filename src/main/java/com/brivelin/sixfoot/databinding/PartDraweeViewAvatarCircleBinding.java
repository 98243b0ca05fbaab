/*
 * Wraps part_drawee_view_avatar_circle, a layout whose root is an ImageView with no children to
 * look up. inflate inflates without attaching, adds the view to parent when asked, and bind builds
 * the binding from the root alone.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class PartDraweeViewAvatarCircleBinding implements ViewBinding {
    @NonNull
    public final ImageView root;

    @NonNull
    public final ImageView avatarImage;

    @Override
    @NonNull
    public final ImageView getRoot() {
        return this.root;
    }

    public PartDraweeViewAvatarCircleBinding(@NonNull ImageView rootView, @NonNull ImageView avatarImage) {
        this.root = rootView;
        this.avatarImage = avatarImage;
    }

    @NonNull
    public static PartDraweeViewAvatarCircleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent gives layout parameters only; a null parent with attachToParent true fails at
        // addView.
        View view = inflater.inflate(R.layout.part_drawee_view_avatar_circle, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static PartDraweeViewAvatarCircleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartDraweeViewAvatarCircleBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The single cast rootView fills both fields, so root and avatarImage are the same view
        // and changing one changes the other. A root that is not an ImageView throws
        // ClassCastException.
        return new PartDraweeViewAvatarCircleBinding((ImageView)rootView, (ImageView)rootView);
    }
}
