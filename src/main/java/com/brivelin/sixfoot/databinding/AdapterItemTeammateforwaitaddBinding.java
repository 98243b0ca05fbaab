/*
 * Wraps one row of the pending-teammates list: the same avatar, admin section, info area and
 * nickname as the added-teammate row, plus allow and refuse texts in place of a delete text.
 * inflate creates the row and passes it to bind. bind resolves all six children once and throws,
 * naming the first absent one, if any lookup fails. The result never changes and exposes the outer
 * RelativeLayout as its root.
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

public final class AdapterItemTeammateforwaitaddBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView tvTeammateAllow;

    @NonNull
    public final TextView tvTeammateRefuse;

    @NonNull
    public final ImageView imTeamAva;

    @NonNull
    public final LinearLayout llTeammateAdmin;

    @NonNull
    public final RelativeLayout rlItemTeammateInfo;

    @NonNull
    public final TextView tvTeamNickname;

    /**
     * Parameters follow the lookup order in bind, with allow and refuse last, which differs from
     * the order the fields are declared; anyone calling this constructor directly must follow the
     * parameter list, not the field list.
     */
    public AdapterItemTeammateforwaitaddBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imTeamAva, @NonNull LinearLayout llTeammateAdmin,
            @NonNull RelativeLayout rlItemTeammateInfo, @NonNull TextView tvTeamNickname,
            @NonNull TextView tvTeammateAllow, @NonNull TextView tvTeammateRefuse) {
        this.rootView = rootView;
        this.tvTeammateAllow = tvTeammateAllow;
        this.tvTeammateRefuse = tvTeammateRefuse;
        this.imTeamAva = imTeamAva;
        this.llTeammateAdmin = llTeammateAdmin;
        this.rlItemTeammateInfo = rlItemTeammateInfo;
        this.tvTeamNickname = tvTeamNickname;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterItemTeammateforwaitaddBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes are not resolved until the row is
        // placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterItemTeammateforwaitaddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is always inflated unattached and then added by hand; attachToParent set to true
        // with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.adapter_item_teammateforwaitadd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterItemTeammateforwaitaddBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // Each id is stored before its lookup, so a break leaves id pointing at the view that was
        // not found.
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

            // The allow and refuse texts are checked after the four shared views, so a row missing
            // both the nickname and the allow text reports only the nickname.
            id = R.id.tv_teammate_allow;
            TextView tvTeammateAllow = ViewBindings.findChildViewById(rootView, id);
            if (tvTeammateAllow == null) {
                break missingId;
            }

            id = R.id.tv_teammate_refuse;
            TextView tvTeammateRefuse = ViewBindings.findChildViewById(rootView, id);
            if (tvTeammateRefuse == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here, after every
            // child was found.
            return new AdapterItemTeammateforwaitaddBinding((RelativeLayout) rootView,
                    imTeamAva, llTeammateAdmin, rlItemTeammateInfo, tvTeamNickname,
                    tvTeammateAllow, tvTeammateRefuse);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
