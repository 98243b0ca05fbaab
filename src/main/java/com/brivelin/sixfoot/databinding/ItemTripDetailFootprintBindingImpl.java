/*
 * Pushes a FootprintData value into the footprint row: five texts, plus visibilities for seven
 * views. setFootprintData and invalidateAll only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears the bits under the object's lock and reads eight values.
 * It turns each string into an empty test and each flag into VISIBLE or GONE, then applies them
 * all in one block. The setter and the binding pass share only mDirtyFlags and mFootprintData, and
 * the constructor's invalidateAll makes the first pass fill every bound view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class ItemTripDetailFootprintBindingImpl extends ItemTripDetailFootprintBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // These four views have IDs but no bound expressions, so mapBindings finds them by ID and
        // puts them in slots 9 to 12; R.id.recordItem lands in the recordItemLayout field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recordItem, 9);
        sViewsWithIds.put(R.id.footprintImageView, 10);
        sViewsWithIds.put(R.id.footprintMetaContainer, 11);
        sViewsWithIds.put(R.id.dividerView, 12);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public ItemTripDetailFootprintBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has thirteen slots, indices 0 to 12: slot 0 is the root, 1 to 8 are views with
        // expressions, and 9 to 12 are the ID-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public ItemTripDetailFootprintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order; for example,
        // dividerView comes from slot 12 and titleText from slot 7, so changing either order
        // breaks the casts.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[3]
            );
        // Tags are cleared only on views found by tag; the four ID-only views in slots 9 to 12
        // keep theirs.
        this.titleText.setTag(null);
        this.dateText.setTag(null);
        this.footprintCard.setTag(null);
        this.nameText.setTag(null);
        this.iconView.setTag(null);
        this.footprintLocationText.setTag(null);
        this.footprintSubtitleText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footprintThumbnail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with the full-rebind bit alone.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 15 must match the id that setFootprintData passes to notifyPropertyChanged; other ids
        // return false and leave the binding untouched.
        if (15 == variableId) {
            setFootprintData((com.brivelin.v3.detail.model.FootprintData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFootprintData(@Nullable com.brivelin.v3.detail.model.FootprintData FootprintData) {
        this.mFootprintData = FootprintData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told after the field is written, so getFootprintData already returns the
        // new value when they run.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never mark the binding dirty.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags together under the lock keeps a setter that races with
        // this pass from being dropped: it sets a fresh bit and queues another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once into a local, so every value in this pass comes from the same
        // object even if setFootprintData runs meanwhile.
        com.brivelin.v3.detail.model.FootprintData footprintData = mFootprintData;
        boolean footprintDataTitleAliasEmpty = false;
        java.lang.String footprintDataTitleAlias = null;
        int footprintDataTitleAliasEmptyViewGONEViewVISIBLE = 0;
        int footprintDataIsShowMoreMenuAliasViewVISIBLEViewGONE = 0;
        boolean footprintDataImageUrlAliasEmpty = false;
        java.lang.String footprintDataImageUrlAlias = null;
        int footprintDataImageUrlAliasEmptyViewGONEViewVISIBLE = 0;
        java.lang.String footprintDataTimeTextAlias = null;
        boolean footprintDataIsShowMoreMenuAlias = false;
        java.lang.String footprintDataContentAlias = null;
        boolean footprintDataAltitudeTextAliasEmpty = false;
        int footprintDataContentAliasEmptyViewGONEViewVISIBLE = 0;
        boolean footprintDataContentTypeEqualsVideo = false;
        boolean footprintDataContentAliasEmpty = false;
        int footprintDataAltitudeTextAliasEmptyViewGONEViewVISIBLE = 0;
        java.lang.String footprintDataAltitudeTextAlias = null;
        java.lang.String footprintDataLocationTextAlias = null;
        boolean footprintDataLocationTextAliasEmpty = false;
        java.lang.String footprintDataContentTypeAlias = null;
        int footprintDataLocationTextAliasEmptyViewGONEViewVISIBLE = 0;
        int footprintDataContentTypeEqualsVideoViewVISIBLEViewGONE = 0;

        // Either dirty bit, data changed or full rebind, recomputes every value; nothing is
        // updated per property.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null data the strings stay null and showMoreMenu stays false.
                if (footprintData != null) {
                    // read footprintData.titleAlias
                    footprintDataTitleAlias = footprintData.getTitle();
                    // read footprintData.timeTextAlias
                    footprintDataTimeTextAlias = footprintData.getTimeText();
                    // read footprintData.imageUrlAlias
                    footprintDataImageUrlAlias = footprintData.getImageUrl();
                    // read footprintData.locationTextAlias
                    footprintDataLocationTextAlias = footprintData.getLocationText();
                    // read footprintData.altitudeTextAlias
                    footprintDataAltitudeTextAlias = footprintData.getAltitudeText();
                    // read footprintData.isShowMoreMenuAlias
                    footprintDataIsShowMoreMenuAlias = footprintData.getShowMoreMenu();
                    // read footprintData.contentAlias
                    footprintDataContentAlias = footprintData.getContent();
                    // read footprintData.contentTypeAlias
                    footprintDataContentTypeAlias = footprintData.getContentType();
                }


                if ((dirtyFlags & 0x3L) != 0) {
                    if(footprintDataIsShowMoreMenuAlias) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // isEmpty is only called on a non-null string, so a null title leaves the empty
                // flag false and the view VISIBLE, and only an empty string hides it; the image
                // URL, location, altitude and content checks below work the same way.
                if (footprintDataTitleAlias != null) {
                    // read footprintData.titleAlias.empty
                    footprintDataTitleAliasEmpty = footprintDataTitleAlias.isEmpty();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(footprintDataTitleAliasEmpty) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if (footprintDataImageUrlAlias != null) {
                    // read footprintData.imageUrlAlias.empty
                    footprintDataImageUrlAliasEmpty = footprintDataImageUrlAlias.isEmpty();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(footprintDataImageUrlAliasEmpty) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                if (footprintDataLocationTextAlias != null) {
                    // read footprintData.locationTextAlias.empty
                    footprintDataLocationTextAliasEmpty = footprintDataLocationTextAlias.isEmpty();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(footprintDataLocationTextAliasEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if (footprintDataAltitudeTextAlias != null) {
                    // read footprintData.altitudeTextAlias.empty
                    footprintDataAltitudeTextAliasEmpty = footprintDataAltitudeTextAlias.isEmpty();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(footprintDataAltitudeTextAliasEmpty) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read footprintData.isShowMoreMenuAlias ? View.VISIBLE : View.GONE
                    footprintDataIsShowMoreMenuAliasViewVISIBLEViewGONE = ((footprintDataIsShowMoreMenuAlias) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if (footprintDataContentAlias != null) {
                    // read footprintData.contentAlias.empty
                    footprintDataContentAliasEmpty = footprintDataContentAlias.isEmpty();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(footprintDataContentAliasEmpty) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // The test is an exact, case-sensitive match: "video" shows footprintThumbnail,
                // while "Video" or null hides it.
                if (footprintDataContentTypeAlias != null) {
                    // read footprintData.contentTypeAlias.equals("video")
                    footprintDataContentTypeEqualsVideo = footprintDataContentTypeAlias.equals("video");
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(footprintDataContentTypeEqualsVideo) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                // Each empty string maps to GONE and anything else to VISIBLE, while the show-more
                // and video flags map true to VISIBLE. Example: null footprintData leaves
                // titleText, dateText, footprintCard, nameText and footprintSubtitleText VISIBLE
                // and hides iconView and footprintThumbnail.
                if((dirtyFlags & 0x3L) != 0) {

                    // read footprintData.titleAlias.empty ? View.GONE : View.VISIBLE
                    footprintDataTitleAliasEmptyViewGONEViewVISIBLE = ((footprintDataTitleAliasEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read footprintData.imageUrlAlias.empty ? View.GONE : View.VISIBLE
                    footprintDataImageUrlAliasEmptyViewGONEViewVISIBLE = ((footprintDataImageUrlAliasEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read footprintData.locationTextAlias.empty ? View.GONE : View.VISIBLE
                    footprintDataLocationTextAliasEmptyViewGONEViewVISIBLE = ((footprintDataLocationTextAliasEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read footprintData.altitudeTextAlias.empty ? View.GONE : View.VISIBLE
                    footprintDataAltitudeTextAliasEmptyViewGONEViewVISIBLE = ((footprintDataAltitudeTextAliasEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read footprintData.contentAlias.empty ? View.GONE : View.VISIBLE
                    footprintDataContentAliasEmptyViewGONEViewVISIBLE = ((footprintDataContentAliasEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read footprintData.contentTypeAlias.equals("video") ? View.VISIBLE : View.GONE
                    footprintDataContentTypeEqualsVideoViewVISIBLEViewGONE = ((footprintDataContentTypeEqualsVideo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // Texts and visibilities are written in the same block, so within one pass no text is
        // updated while its visibility stays stale.
        if ((dirtyFlags & 0x3L) != 0) {

            // titleText displays the altitude text and hides when that string is empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, footprintDataAltitudeTextAlias);
                this.titleText.setVisibility(footprintDataAltitudeTextAliasEmptyViewGONEViewVISIBLE);
            // dateText shows the content string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, footprintDataContentAlias);
                this.dateText.setVisibility(footprintDataContentAliasEmptyViewGONEViewVISIBLE);
                // footprintCard carries no text; only an empty image URL hides it.
                this.footprintCard.setVisibility(footprintDataImageUrlAliasEmptyViewGONEViewVISIBLE);
            // nameText shows the location text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, footprintDataLocationTextAlias);
                this.nameText.setVisibility(footprintDataLocationTextAliasEmptyViewGONEViewVISIBLE);
                // iconView is shown only when showMoreMenu is true.
                this.iconView.setVisibility(footprintDataIsShowMoreMenuAliasViewVISIBLEViewGONE);
            // footprintLocationText shows the time text and has no visibility binding, so the
            // binding never changes its visibility.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footprintLocationText, footprintDataTimeTextAlias);
            // footprintSubtitleText shows the title and hides when the title is empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footprintSubtitleText, footprintDataTitleAlias);
            this.footprintSubtitleText.setVisibility(footprintDataTitleAliasEmptyViewGONEViewVISIBLE);
            this.footprintThumbnail.setVisibility(footprintDataContentTypeEqualsVideoViewVISIBLEViewGONE);
        }
    }
    // dirty flags: 0x1 = footprintData changed, 0x2 = full rebind requested
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
