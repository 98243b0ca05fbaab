/*
 * Binds the travel detail tab layout to typed fields. It holds two RadioButtons, their RadioGroup,
 * a title RelativeLayout, a TextView and an XListViewChildren list. inflate builds
 * activity_head_travel_detail_viewpage and passes it to bind. bind finds each of the six children
 * in a fixed order and stops at the first missing one with a NullPointerException naming its ID.
 * The root must be a LinearLayout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListViewChildren;

/**
 * A ViewBinding implementation for activity_head_travel_detail_viewpage.xml (头部旅行详情 - 评论/照片标签页).
 */
public final class ActivityHeadTravelDetailViewpageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Looked up by the ID ll_item_travel_detail_title and held as a RelativeLayout, so the view
     * under that ID must be one.
     */
    @NonNull
    public final RelativeLayout titleLayout;
    @NonNull
    public final RadioButton rbDiscuss;
    @NonNull
    public final RadioButton rbPhoto;
    /**
     * Resolved separately from rbDiscuss and rbPhoto; bind checks that all three exist, not that
     * the buttons sit inside this group.
     */
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final TextView tvDiscussAndPhoto;
    /**
     * Looked up by xlist_travel_detail_discuss_and_photo; the view under that ID must be an
     * XListViewChildren or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final XListViewChildren xlistDiscussAndPhoto;

    /**
     * Parameters follow bind's lookup order after the root; rbDiscuss and rbPhoto share a type, so
     * swapping them compiles but binds the wrong button.
     */
    public ActivityHeadTravelDetailViewpageBinding(@NonNull LinearLayout rootLayout,
            @NonNull RelativeLayout titleLayout,
            @NonNull RadioButton rbDiscuss,
            @NonNull RadioButton rbPhoto,
            @NonNull RadioGroup radioGroup,
            @NonNull TextView tvDiscussAndPhoto,
            @NonNull XListViewChildren xlistDiscussAndPhoto) {
        this.rootLayout = rootLayout;
        this.titleLayout = titleLayout;
        this.rbDiscuss = rbDiscuss;
        this.rbPhoto = rbPhoto;
        this.radioGroup = radioGroup;
        this.tvDiscussAndPhoto = tvDiscussAndPhoto;
        this.xlistDiscussAndPhoto = xlistDiscussAndPhoto;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityHeadTravelDetailViewpageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHeadTravelDetailViewpageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // addView below does the attaching, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_head_travel_detail_viewpage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHeadTravelDetailViewpageBinding bind(@NonNull View rootView) {
        // Lookups run in the order title, rb_discuss, rb_photo, group, text, list, with id updated
        // before each. If both rb_photo and rg_first_radiogroup are absent, the message names only
        // rb_photo, the first in that order.
        int id;
        id = R.id.ll_item_travel_detail_title;
        RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
        if (titleLayout != null) {
            id = R.id.rb_discuss;
            RadioButton rbDiscuss = ViewBindings.findChildViewById(rootView, id);
            if (rbDiscuss != null) {
                id = R.id.rb_photo;
                RadioButton rbPhoto = ViewBindings.findChildViewById(rootView, id);
                if (rbPhoto != null) {
                    id = R.id.rg_first_radiogroup;
                    RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
                    if (radioGroup != null) {
                        id = R.id.tv_travel_detail_discussandphoto;
                        TextView tvDiscussAndPhoto = ViewBindings.findChildViewById(rootView, id);
                        if (tvDiscussAndPhoto != null) {
                            id = R.id.xlist_travel_detail_discuss_and_photo;
                            XListViewChildren xlistDiscussAndPhoto = ViewBindings.findChildViewById(rootView, id);
                            if (xlistDiscussAndPhoto != null) {
                                // The root must be a LinearLayout or this cast throws
                                // ClassCastException.
                                return new ActivityHeadTravelDetailViewpageBinding((LinearLayout) rootView,
                                        titleLayout, rbDiscuss, rbPhoto, radioGroup, tvDiscussAndPhoto, xlistDiscussAndPhoto);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the held int ID into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
