/*
 * Wraps one row of the added-teammates list and keeps direct references to its avatar image, admin
 * section, info area, nickname text and delete text, so callers do not repeat view lookups. Both
 * inflate overloads create the row and then hand it to bind, and bind can also take a row that is
 * already inflated. bind looks up each child once and throws if any is absent. The finished object
 * never changes, and its root is the row's outer RelativeLayout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class AdapterItemTeammateforaddedBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView imTeamAva;

    @NonNull
    public final LinearLayout llTeammateAdmin;

    @NonNull
    public final RelativeLayout rlItemTeammateInfo;

    @NonNull
    public final TextView tvTeamNickname;

    @NonNull
    public final TextView tvTeammateDel;

    /**
     * All six views must come from the same inflated row, since the constructor stores them
     * exactly as given and checks nothing.
     */
    public AdapterItemTeammateforaddedBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imTeamAva, @NonNull LinearLayout llTeammateAdmin,
            @NonNull RelativeLayout rlItemTeammateInfo, @NonNull TextView tvTeamNickname,
            @NonNull TextView tvTeammateDel) {
        this.rootView = rootView;
        this.imTeamAva = imTeamAva;
        this.llTeammateAdmin = llTeammateAdmin;
        this.rlItemTeammateInfo = rlItemTeammateInfo;
        this.tvTeamNickname = tvTeamNickname;
        this.tvTeammateDel = tvTeammateDel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterItemTeammateforaddedBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not resolved against any container
        // until a caller adds the row somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterItemTeammateforaddedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so the parent only supplies layout params and the attach
        // step below does the adding; attachToParent set to true needs a non-null parent, or
        // addView throws.
        View root = inflater.inflate(R.layout.adapter_item_teammateforadded, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterItemTeammateforaddedBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // Each step stores its id before searching, so a break leaves id naming exactly the view
        // that failed; for example, a row without the nickname text leaves id at
        // R.id.tv_team_nickname, and the message reports that resource name.
        missingId: {
            id = R.id.im_team_ava;
            ImageView imTeamAva = ViewBindings.findChildViewById(rootView, id);
            if (imTeamAva == null) {
                break missingId;
            }

            id = R.id.ll_teammate_admin;
            LinearLayout llTeammateAdmin = ViewBindings.findChildViewById(rootView, id);
            if (llTeammateAdmin == null) {
                break missingId;
            }

            id = R.id.rl_item_teammate_info;
            RelativeLayout rlItemTeammateInfo = ViewBindings.findChildViewById(rootView, id);
            if (rlItemTeammateInfo == null) {
                break missingId;
            }

            id = R.id.tv_team_nickname;
            TextView tvTeamNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvTeamNickname == null) {
                break missingId;
            }

            id = R.id.tv_teammate_del;
            TextView tvTeammateDel = ViewBindings.findChildViewById(rootView, id);
            if (tvTeammateDel == null) {
                break missingId;
            }

            // The root must be a RelativeLayout; any other root type throws ClassCastException
            // here instead of the missing-view error.
            return new AdapterItemTeammateforaddedBinding((RelativeLayout) rootView, imTeamAva,
                    llTeammateAdmin, rlItemTeammateInfo, tvTeamNickname, tvTeammateDel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
