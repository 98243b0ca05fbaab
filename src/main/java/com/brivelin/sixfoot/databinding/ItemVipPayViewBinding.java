/*
 * Wraps a LinearLayout row holding one PayVipItemView. inflate builds the row and bind finds that
 * single child, throwing a NullPointerException naming the id if it is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.PayVipItemView;

public final class ItemVipPayViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Filled from the id view_pay_vip, not from an id matching the field name.
     */
    @NonNull
    public final PayVipItemView vipPayView;

    public ItemVipPayViewBinding(@NonNull LinearLayout rootView,
            @NonNull PayVipItemView vipPayView) {
        this.rootView = rootView;
        this.vipPayView = vipPayView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVipPayViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVipPayViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so the row itself is returned; attaching happens afterwards
        // only on request.
        View root = inflater.inflate(R.layout.item_vip_pay_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVipPayViewBinding bind(@NonNull View rootView) {
        int id;
        // With one lookup, the break can only carry view_pay_vip to the throw below.
        missingId: {
            id = R.id.view_pay_vip;
            PayVipItemView vipPayView = ViewBindings.findChildViewById(rootView, id);
            if (vipPayView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new ItemVipPayViewBinding((LinearLayout) rootView, vipPayView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
