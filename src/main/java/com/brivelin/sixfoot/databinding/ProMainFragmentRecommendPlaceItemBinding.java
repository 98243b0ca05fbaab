/*
 * Gives typed access to a FrameLayout item root, its ivCover image and its tvTitle and tvSubtitle
 * texts. inflate builds the tree from the layout resource and passes it to bind, which finds each
 * child by id and stores them through the constructor. contentFrame is not a separate child: it is
 * the root itself, so rootView and contentFrame are the same object.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProMainFragmentRecommendPlaceItemBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    public ProMainFragmentRecommendPlaceItemBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout contentFrame, @NonNull ImageView ivCover,
            @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.ivCover = ivCover;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProMainFragmentRecommendPlaceItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProMainFragmentRecommendPlaceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated detached. A caller who wants it in a parent passes attachToParent
        // true along with a non-null parent.
        View root = inflater.inflate(R.layout.pro_main_fragment_recommend_place_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProMainFragmentRecommendPlaceItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is taken as contentFrame without an id lookup, so no missing-id error can
            // name it. A root of another type fails here with ClassCastException before any child
            // is checked.
            FrameLayout contentFrame = (FrameLayout) rootView;

            id = R.id.ivCover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            // This is the third and last check; reaching the return means ivCover, tvSubtitle and
            // tvTitle were all found.
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ProMainFragmentRecommendPlaceItemBinding((FrameLayout) rootView, contentFrame,
                    ivCover, tvSubtitle, tvTitle);
        }
        // id still holds the lookup that failed. For example, it is R.id.tvSubtitle when the cover
        // exists but the subtitle does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
