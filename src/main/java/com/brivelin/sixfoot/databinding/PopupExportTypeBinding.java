/*
 * Declares the data binding base type for the popup_export_type layout. It holds the title, the
 * three export row layouts and the inner root layout. Its static bind and inflate methods go
 * through ViewDataBinding, which uses the layout id to build the matching concrete binding. The
 * overloads without a component fall back to DataBindingUtil's default component.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class PopupExportTypeBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout gpxLayout;

    @NonNull
    public final LinearLayout kmlLayout;

    @NonNull
    public final LinearLayout kml2Layout;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView title;

    /**
     * The View root goes to ViewDataBinding as the layout root, while root2 is the LinearLayout
     * kept in the root field; localFieldCount is the number of observed fields the subclass
     * tracks.
     */
    public PopupExportTypeBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout gpxLayout, LinearLayout kmlLayout, LinearLayout kml2Layout,
            LinearLayout root2, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.gpxLayout = gpxLayout;
        this.kmlLayout = kmlLayout;
        this.kml2Layout = kml2Layout;
        this.root = root2;
        this.title = title;
    }

    public static PopupExportTypeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PopupExportTypeBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id tells ViewDataBinding which binding to create for the view; the result is
        // cast to this type.
        return (PopupExportTypeBinding) ViewDataBinding.bind(bindingComponent, view,
                com.brivelin.sixfoot.R.layout.popup_export_type);
    }

    @NonNull
    public static PopupExportTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PopupExportTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PopupExportTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        // Unlike the view binding classes, both inflating and attaching to root are left to
        // ViewDataBinding.inflateInternal.
        return (PopupExportTypeBinding) ViewDataBinding.inflateInternal(inflater, com.brivelin.sixfoot.R.layout.popup_export_type, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static PopupExportTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Same as the four-argument form with no parent, so the root is returned unattached.
        return (PopupExportTypeBinding) ViewDataBinding.inflateInternal(inflater, com.brivelin.sixfoot.R.layout.popup_export_type, null, false, bindingComponent);
    }
}
