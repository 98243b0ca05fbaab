/*
 * Gives typed access to a LinearLayout video card. It holds a cover image, date and title texts,
 * four icon-font views for collect, comment, location and view-time, and ivMetasLayout. inflate
 * builds the tree from the layout resource and passes it to bind. bind looks up seven children by
 * id in a fixed order, then supplies the root itself as ivMetasLayout. The constructor takes
 * ivMetasLayout last while the fields list it second, so callers must follow the parameter order,
 * not the field order.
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
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public final class ProMainFragmentRecommendVideoBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final LinearLayout ivMetasLayout;

    @NonNull
    public final TextView tvDateTime;

    @NonNull
    public final TextView tvRecommendVideoTitle;

    @NonNull
    public final IconFontTextView tvVideoCollectNumber;

    @NonNull
    public final IconFontTextView tvVideoCommentNumber;

    @NonNull
    public final IconFontTextView tvVideoLocation;

    @NonNull
    public final IconFontTextView tvVideoViewTimeNumber;

    /**
     * Parameter order differs from field order: ivMetasLayout is the final argument, after the
     * four icon-font views. Swapping two same-typed arguments, such as the IconFontTextView ones,
     * still compiles but wires up the wrong views.
     */
    public ProMainFragmentRecommendVideoBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivCover,
            @NonNull TextView tvDateTime, @NonNull TextView tvRecommendVideoTitle,
            @NonNull IconFontTextView tvVideoCollectNumber,
            @NonNull IconFontTextView tvVideoCommentNumber,
            @NonNull IconFontTextView tvVideoLocation,
            @NonNull IconFontTextView tvVideoViewTimeNumber, @NonNull LinearLayout ivMetasLayout) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.ivMetasLayout = ivMetasLayout;
        this.tvDateTime = tvDateTime;
        this.tvRecommendVideoTitle = tvRecommendVideoTitle;
        this.tvVideoCollectNumber = tvVideoCollectNumber;
        this.tvVideoCommentNumber = tvVideoCommentNumber;
        this.tvVideoLocation = tvVideoLocation;
        this.tvVideoViewTimeNumber = tvVideoViewTimeNumber;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProMainFragmentRecommendVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProMainFragmentRecommendVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The card is inflated with attachToParent false so it can be bound first and added after.
        // Passing true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.pro_main_fragment_recommend_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProMainFragmentRecommendVideoBinding bind(@NonNull View rootView) {
        int id;
        // There are seven lookups, and each breaks out on null with id left at the failing view,
        // so the first absent view in this order is the one reported. For example, if only
        // tvVideoLocation and tvVideoViewTimeNumber are missing, the message names
        // tvVideoLocation.
        missingId: {
            id = R.id.ivCover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.tvDateTime;
            TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
            if (tvDateTime == null) {
                break missingId;
            }

            id = R.id.tvRecommendVideoTitle;
            TextView tvRecommendVideoTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRecommendVideoTitle == null) {
                break missingId;
            }

            id = R.id.tvVideoCollectNumber;
            IconFontTextView tvVideoCollectNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoCollectNumber == null) {
                break missingId;
            }

            id = R.id.tvVideoCommentNumber;
            IconFontTextView tvVideoCommentNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoCommentNumber == null) {
                break missingId;
            }

            id = R.id.tvVideoLocation;
            IconFontTextView tvVideoLocation = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoLocation == null) {
                break missingId;
            }

            id = R.id.tvVideoViewTimeNumber;
            IconFontTextView tvVideoViewTimeNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoViewTimeNumber == null) {
                break missingId;
            }

            // The root layout itself carries this id
            LinearLayout ivMetasLayout = (LinearLayout) rootView;

            // rootView is passed twice, once as the root and once as ivMetasLayout, so both fields
            // refer to one view. A ClassCastException here means the root is not a LinearLayout.
            return new ProMainFragmentRecommendVideoBinding((LinearLayout) rootView, ivCover,
                    tvDateTime, tvRecommendVideoTitle, tvVideoCollectNumber,
                    tvVideoCommentNumber, tvVideoLocation, tvVideoViewTimeNumber, ivMetasLayout);
        }
        // This is reached only through a break; getResourceName turns the stored id into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
