/*
 * Binds the GeoJSON manager layout to typed fields. inflate builds the view tree from
 * activity_geojson_manager and passes it to bind. bind looks up the add and back image views, the
 * RecyclerView and the TextView under the root, and stores them with the root LinearLayout. If a
 * required child is not found, binding stops with a NullPointerException that names that ID, so a
 * returned instance always holds all four children.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * A ViewBinding implementation for activity_geojson_manager.xml (GeoJSON 管理页布局).
 */
public final class ActivityGeojsonManagerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView ivAdd;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final RecyclerView rvGeojson;
    @NonNull
    public final TextView tvEmpty;

    /**
     * The constructor takes views that are already resolved; bind is the path that checks each one
     * exists before calling it.
     */
    public ActivityGeojsonManagerBinding(@NonNull LinearLayout rootLayout,
            @NonNull ImageView ivAdd,
            @NonNull ImageView ivBack,
            @NonNull RecyclerView rvGeojson,
            @NonNull TextView tvEmpty) {
        this.rootLayout = rootLayout;
        this.ivAdd = ivAdd;
        this.ivBack = ivBack;
        this.rvGeojson = rvGeojson;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityGeojsonManagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container until it is
        // added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGeojsonManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; addView below does that, so attachToParent true with a
        // null parent fails there with a NullPointerException.
        View root = inflater.inflate(R.layout.activity_geojson_manager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGeojsonManagerBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a check fails it still holds the missing
        // ID. For example, if iv_add and iv_back are found but rv_geojson is not, the message
        // names rv_geojson.
        int id;
        id = R.id.iv_add;
        ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
        if (ivAdd != null) {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack != null) {
                id = R.id.rv_geojson;
                RecyclerView rvGeojson = ViewBindings.findChildViewById(rootView, id);
                if (rvGeojson != null) {
                    id = R.id.tv_empty;
                    TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
                    if (tvEmpty != null) {
                        // The cast requires the layout's root to be a LinearLayout; any other root
                        // type throws ClassCastException here.
                        return new ActivityGeojsonManagerBinding((LinearLayout) rootView,
                                ivAdd, ivBack, rvGeojson, tvEmpty);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
