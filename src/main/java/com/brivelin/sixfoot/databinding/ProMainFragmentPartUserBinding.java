/*
 * Holds typed references to a LinearLayout root and to its avatar image and nickname text. inflate
 * builds the view tree from the layout resource and hands it to bind. bind looks up each child by
 * id and fails fast if one is absent, while the constructor only stores what bind found.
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

public final class ProMainFragmentPartUserBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvNickName;

    public ProMainFragmentPartUserBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar, @NonNull TextView tvNickName) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvNickName = tvNickName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProMainFragmentPartUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProMainFragmentPartUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup attachToParent, boolean attachToParentFlag) {
        // Inflates without attaching, so the parent's layout params still apply, then attaches by
        // hand. Passing a true flag with a null parent throws at addView.
        View root = inflater.inflate(R.layout.pro_main_fragment_part_user, attachToParent, false);
        if (attachToParentFlag) {
            attachToParent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProMainFragmentPartUserBinding bind(@NonNull View rootView) {
        int id;
        // A break jumps past the return with id still holding the lookup that failed, so the
        // exception names the first missing view. For example, if the avatar is found but the
        // nickname is not, the message names tvNickName.
        missingId: {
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

            // Throws ClassCastException if the layout's root is not a LinearLayout.
            return new ProMainFragmentPartUserBinding((LinearLayout) rootView, ivAvatar, tvNickName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
