/*
 * Binds part_footprint_popup, a LinearLayout root with an avatar ImageView and two TextViews for
 * distance-and-time and nickname. inflate inflates without attaching, adds the view to parent on
 * request, and returns bind's result. bind finds the avatar, then the distance text, then the
 * nickname, and constructs the binding only when all three are present.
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

public final class PartFootprintPopupBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView distanceAndTime;

    @NonNull
    public final TextView nickName;

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return this.root;
    }

    public PartFootprintPopupBinding(@NonNull LinearLayout root, @NonNull ImageView avatar, @NonNull TextView distanceAndTime, @NonNull TextView nickName) {
        this.root = root;
        this.avatar = avatar;
        this.distanceAndTime = distanceAndTime;
        this.nickName = nickName;
    }

    @NonNull
    public static PartFootprintPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used for layout parameters only; attaching happens through addView when
        // attachToParent is true, which then needs a non-null parent.
        View view = inflater.inflate(R.layout.part_footprint_popup, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static PartFootprintPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PartFootprintPopupBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress. If tvDistanceAndTime is absent, id is
        // R.id.tvDistanceAndTime when the checks fall through, and tvNickName is never searched.
        int id = R.id.ivTeamPopupAvatar;
        ImageView avatar = ViewBindings.findChildViewById(rootView, R.id.ivTeamPopupAvatar);
        if (avatar != null) {
            id = R.id.tvDistanceAndTime;
            TextView distanceAndTime = ViewBindings.findChildViewById(rootView, R.id.tvDistanceAndTime);
            if (distanceAndTime != null) {
                id = R.id.tvNickName;
                TextView nickName = ViewBindings.findChildViewById(rootView, R.id.tvNickName);
                if (nickName != null) {
                    return new PartFootprintPopupBinding((LinearLayout)rootView, avatar, distanceAndTime, nickName);
                }
            }
        }

        // Names the id of the first view not found, for example the resource name of tvNickName
        // when only that view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
