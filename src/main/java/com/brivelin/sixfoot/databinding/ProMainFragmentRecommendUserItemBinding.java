/*
 * Gives typed access to a FrameLayout item root, its btnFollowOrUnFollow button, its avatar image
 * and its nickname text. inflate builds the tree from the layout resource and hands it to bind.
 * bind checks btnFollowOrUnFollow, ivAvatar and tvNickName in that order and constructs the
 * binding only once all three are found.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProMainFragmentRecommendUserItemBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final Button btnFollowOrUnFollow;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvNickName;

    public ProMainFragmentRecommendUserItemBinding(@NonNull FrameLayout rootView,
            @NonNull Button btnFollowOrUnFollow, @NonNull ImageView ivAvatar,
            @NonNull TextView tvNickName) {
        this.rootView = rootView;
        this.btnFollowOrUnFollow = btnFollowOrUnFollow;
        this.ivAvatar = ivAvatar;
        this.tvNickName = tvNickName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProMainFragmentRecommendUserItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With a null parent the inflater creates no layout params for the root, so the container
        // the caller later adds it to decides them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProMainFragmentRecommendUserItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is kept apart from inflating, so bind sees the same tree whether or not it was
        // added to parent. Passing a true flag with a null parent throws at addView.
        View root = inflater.inflate(R.layout.pro_main_fragment_recommend_user_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProMainFragmentRecommendUserItemBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks here with id still set. For example, if the button is found but
        // ivAvatar is absent, id stays at R.id.ivAvatar for the message.
        missingId: {
            id = R.id.btnFollowOrUnFollow;
            Button btnFollowOrUnFollow = ViewBindings.findChildViewById(rootView, id);
            if (btnFollowOrUnFollow == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.tvNickName;
            TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
            if (tvNickName == null) {
                break missingId;
            }

            // Casting rootView requires the layout's root to be a FrameLayout; otherwise this
            // throws ClassCastException.
            return new ProMainFragmentRecommendUserItemBinding((FrameLayout) rootView,
                    btnFollowOrUnFollow, ivAvatar, tvNickName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
