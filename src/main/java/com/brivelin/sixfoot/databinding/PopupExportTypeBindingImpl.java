/*
 * Concrete binding for popup_export_type with no variables or observed fields. The constructor
 * maps the id-tagged views into slots and passes them to the base type. The dirty flag only
 * records whether executeBindings has run since the last invalidation.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data binding implementation for the popup_export_type layout.
 */
public class PopupExportTypeBindingImpl extends PopupExportTypeBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so the four ids
     * fill slots 1 to 4 and mapBindings is asked for 5 slots.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvTitle, 1);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.llGpx, 2);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.llKml, 3);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.llKml2, 4);
    }

    /**
     * Starts with every bit set, so the binding reads as pending even before invalidateAll runs; 0
     * means nothing is pending.
     */
    public long mDirtyFlags = -1L;

    public PopupExportTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public PopupExportTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow sViewsWithIds: 2, 3 and 4 are the gpx, kml and kml2 rows, 0 is the root
        // layout and 1 is the title.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (LinearLayout) bindings[3],
              (LinearLayout) bindings[4], (LinearLayout) bindings[0], (TextView) bindings[1]);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 1L; }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable as accepted without storing it, since the layout declares none.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (localFieldCount is 0), so no change ever asks for a rebind.
        return false;
    }
}
