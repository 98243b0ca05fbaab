/*
 * Implements the main-screen binding: it takes the inflated pro_activity_main views from numbered
 * slots, clears their mapping tags, and wires nine click listeners to methods of the current
 * ProMainActivity. The shared state is the mDirtyFlags word, guarded by synchronized(this).
 * invalidateAll and setActivity set bits and request a rebind, and executeBindings takes and
 * clears those bits, reuses one cached listener object per target method and points it at the
 * activity. While the activity is null, all nine wired views get a null listener. Each listener
 * brackets the activity call with instrumentation enter and exit calls, then records the click for
 * tracking.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;

public class ProActivityMainBindingImpl extends ProActivityMainBinding {

    /**
     * No included layouts are merged into this binding.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 10 through 19 for views that have ids but no binding expressions.
        // Slots 0 through 9 are the tagged views, which mapBindings finds through their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 10);
        sViewsWithIds.put(R.id.fragmentBottomNav, 11);
        sViewsWithIds.put(R.id.radioGroup, 12);
        // Each index here must match the cast in the constructor; for example, ivBadgeHome at slot
        // 13 becomes badgeHomeImage.
        sViewsWithIds.put(R.id.ivBadgeHome, 13);
        sViewsWithIds.put(R.id.ivBadgeEvent, 14);
        sViewsWithIds.put(R.id.tvRecordState, 15);
        sViewsWithIds.put(R.id.ivBadgeShop, 16);
        sViewsWithIds.put(R.id.ivBadgeMine, 17);
        sViewsWithIds.put(R.id.unread_num, 18);
        sViewsWithIds.put(R.id.ivAdView, 19);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    // listeners
    public OnClickListenerImpl mActivityOnCloseAdViewClickAndroidViewViewOnClickListener;
    /**
     * Cached listener objects, one per activity method. They are created lazily in executeBindings
     * and kept afterwards, so a rebind only swaps their target activity.
     */
    public OnClickListenerImpl1 mActivityOnAdViewClickAndroidViewViewOnClickListener;
    public OnClickListenerImpl2 mActivityOnHomeLoginGuideClickAndroidViewViewOnClickListener;
    public OnClickListenerImpl3 mActivityOnTabRecordClickAndroidViewViewOnClickListener;
    public OnClickListenerImpl4 mActivityOnTabShopClickAndroidViewViewOnClickListener;
    public OnClickListenerImpl5 mActivityOnTabTestClickAndroidViewViewOnClickListener;
    public OnClickListenerImpl6 mActivityOnTabMineClickAndroidViewViewOnClickListener;
    public OnClickListenerImpl7 mActivityOnTabLvyeHuoDongClickAndroidViewViewOnClickListener;
    public OnClickListenerImpl8 mActivityOnTabDiscoveryClickAndroidViewViewOnClickListener;

    public ProActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the size of the bindings array, one entry for each index 0 through 19 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    public ProActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, because nothing here is observable. The slot order must follow the
        // base constructor's parameters; for example, bindings[3] is tabActivity and bindings[6]
        // is tabMine.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageView) bindings[19]
            , (pl.droidsonroids.gif.GifImageView) bindings[14]
            , (pl.droidsonroids.gif.GifImageView) bindings[13]
            , (pl.droidsonroids.gif.GifImageView) bindings[17]
            , (pl.droidsonroids.gif.GifImageView) bindings[16]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            );
        // Clears the mapping tags on slots 0 through 9 now that those views have been located.
        this.tabTest.setTag(null);
        this.loginGuide.setTag(null);
        this.closeAdButton.setTag(null);
        this.adView.setTag(null);
        // The root at slot 0 has no field in the base class, so this subclass holds it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tabDiscovery.setTag(null);
        this.tabActivity.setTag(null);
        this.tabMine.setTag(null);
        this.tabRecord.setTag(null);
        this.tabShop.setTag(null);
        // Associates this binding with the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first pass even if no activity is ever set, so every listener starts out
        // explicitly set, to null when the activity is still unset.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the initial all-ones value. 0x2 is the
                // invalidate-all bit, and the 0x3 mask in executeBindings covers it, so the next
                // pass rebinds everything.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is pending, and that includes the all-ones starting
            // value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 1, the activity, is accepted; any other id returns false and changes
        // nothing. For id 1, an object of the wrong type throws ClassCastException.
        boolean variableSet = true;
        // 1 is the variable id of activity
        if (1 == variableId) {
            setActivity((ProMainActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable ProMainActivity Activity) {
        // The field is written before the flag is set, so a pass started by that flag reads the
        // new activity.
        this.mActivity = Activity;
        synchronized(this) {
            // OR keeps any pending 0x2 bit; right after construction the flags become 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers under id 1, the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock. A setActivity that arrives during the
            // pass therefore sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass uses one activity even if mActivity changes meanwhile.
        ProMainActivity activity = mActivity;
        OnClickListenerImpl activityOnCloseAdViewClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 activityOnAdViewClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 activityOnHomeLoginGuideClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl8 activityOnTabDiscoveryClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 activityOnTabRecordClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 activityOnTabShopClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl5 activityOnTabTestClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl6 activityOnTabMineClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl7 activityOnTabLvyeHuoDongClickAndroidViewViewOnClickListener = null;

        // Either the activity bit 0x1 or the invalidate bit 0x2 triggers listener work. With flags
        // 0x2 and a null activity the block runs, but every local stays null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (activity != null) {
                    // listener instances are created once and rebound to the current activity
                    activityOnCloseAdViewClickAndroidViewViewOnClickListener = (((mActivityOnCloseAdViewClickAndroidViewViewOnClickListener == null) ? (mActivityOnCloseAdViewClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityOnCloseAdViewClickAndroidViewViewOnClickListener).setValue(activity));
                    activityOnAdViewClickAndroidViewViewOnClickListener = (((mActivityOnAdViewClickAndroidViewViewOnClickListener == null) ? (mActivityOnAdViewClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mActivityOnAdViewClickAndroidViewViewOnClickListener).setValue(activity));
                    activityOnHomeLoginGuideClickAndroidViewViewOnClickListener = (((mActivityOnHomeLoginGuideClickAndroidViewViewOnClickListener == null) ? (mActivityOnHomeLoginGuideClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mActivityOnHomeLoginGuideClickAndroidViewViewOnClickListener).setValue(activity));
                    activityOnTabRecordClickAndroidViewViewOnClickListener = (((mActivityOnTabRecordClickAndroidViewViewOnClickListener == null) ? (mActivityOnTabRecordClickAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mActivityOnTabRecordClickAndroidViewViewOnClickListener).setValue(activity));
                    activityOnTabShopClickAndroidViewViewOnClickListener = (((mActivityOnTabShopClickAndroidViewViewOnClickListener == null) ? (mActivityOnTabShopClickAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mActivityOnTabShopClickAndroidViewViewOnClickListener).setValue(activity));
                    activityOnTabTestClickAndroidViewViewOnClickListener = (((mActivityOnTabTestClickAndroidViewViewOnClickListener == null) ? (mActivityOnTabTestClickAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mActivityOnTabTestClickAndroidViewViewOnClickListener).setValue(activity));
                    activityOnTabMineClickAndroidViewViewOnClickListener = (((mActivityOnTabMineClickAndroidViewViewOnClickListener == null) ? (mActivityOnTabMineClickAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mActivityOnTabMineClickAndroidViewViewOnClickListener).setValue(activity));
                    activityOnTabLvyeHuoDongClickAndroidViewViewOnClickListener = (((mActivityOnTabLvyeHuoDongClickAndroidViewViewOnClickListener == null) ? (mActivityOnTabLvyeHuoDongClickAndroidViewViewOnClickListener = new OnClickListenerImpl7()) : mActivityOnTabLvyeHuoDongClickAndroidViewViewOnClickListener).setValue(activity));
                    activityOnTabDiscoveryClickAndroidViewViewOnClickListener = (((mActivityOnTabDiscoveryClickAndroidViewViewOnClickListener == null) ? (mActivityOnTabDiscoveryClickAndroidViewViewOnClickListener = new OnClickListenerImpl8()) : mActivityOnTabDiscoveryClickAndroidViewViewOnClickListener).setValue(activity));
                }
        }
        // A null local removes any earlier listener from its view, so clearing the activity
        // disables these clicks.
        if ((dirtyFlags & 0x3L) != 0) {
            this.tabTest.setOnClickListener(activityOnTabTestClickAndroidViewViewOnClickListener);
            this.loginGuide.setOnClickListener(activityOnHomeLoginGuideClickAndroidViewViewOnClickListener);
            this.closeAdButton.setOnClickListener(activityOnCloseAdViewClickAndroidViewViewOnClickListener);
            this.adView.setOnClickListener(activityOnAdViewClickAndroidViewViewOnClickListener);
            this.tabDiscovery.setOnClickListener(activityOnTabDiscoveryClickAndroidViewViewOnClickListener);
            // tabActivity is wired to onTabLvyeHuoDongClick.
            this.tabActivity.setOnClickListener(activityOnTabLvyeHuoDongClickAndroidViewViewOnClickListener);
            this.tabMine.setOnClickListener(activityOnTabMineClickAndroidViewViewOnClickListener);
            this.tabRecord.setOnClickListener(activityOnTabRecordClickAndroidViewViewOnClickListener);
            this.tabShop.setOnClickListener(activityOnTabShopClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    @NBSInstrumented
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public ProMainActivity value;
        /**
         * executeBindings calls this only with a non-null activity. Returning null for a null
         * value lets a caller pass the result straight to setOnClickListener to clear the click.
         */
        public OnClickListenerImpl setValue(ProMainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @SensorsDataInstrumented
        @Override
        public void onClick(View arg0) {
            // If the activity callback throws, the exit and tracking calls after it do not run.
            NBSActionInstrumentation.onClickEventEnter(arg0);
            this.value.onCloseAdViewClick(arg0);
            NBSActionInstrumentation.onClickEventExit();
            // Click tracking runs only after the callback returns.
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    @NBSInstrumented
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public ProMainActivity value;
        public OnClickListenerImpl1 setValue(ProMainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @SensorsDataInstrumented
        @Override
        public void onClick(View arg0) {
            NBSActionInstrumentation.onClickEventEnter(arg0);
            // Forwards to onAdViewClick; the wrapping is the same as in OnClickListenerImpl.
            this.value.onAdViewClick(arg0);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    @NBSInstrumented
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        public ProMainActivity value;
        public OnClickListenerImpl2 setValue(ProMainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @SensorsDataInstrumented
        @Override
        public void onClick(View arg0) {
            NBSActionInstrumentation.onClickEventEnter(arg0);
            // Forwards to onHomeLoginGuideClick and is wired to loginGuide.
            this.value.onHomeLoginGuideClick(arg0);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    @NBSInstrumented
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        public ProMainActivity value;
        public OnClickListenerImpl3 setValue(ProMainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @SensorsDataInstrumented
        @Override
        public void onClick(View arg0) {
            NBSActionInstrumentation.onClickEventEnter(arg0);
            // Forwards to onTabRecordClick and is wired to tabRecord.
            this.value.onTabRecordClick(arg0);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    @NBSInstrumented
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        public ProMainActivity value;
        public OnClickListenerImpl4 setValue(ProMainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @SensorsDataInstrumented
        @Override
        public void onClick(View arg0) {
            NBSActionInstrumentation.onClickEventEnter(arg0);
            // Forwards to onTabShopClick and is wired to tabShop.
            this.value.onTabShopClick(arg0);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    @NBSInstrumented
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        public ProMainActivity value;
        public OnClickListenerImpl5 setValue(ProMainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @SensorsDataInstrumented
        @Override
        public void onClick(View arg0) {
            NBSActionInstrumentation.onClickEventEnter(arg0);
            // Forwards to onTabTestClick and is wired to the tabTest button.
            this.value.onTabTestClick(arg0);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    @NBSInstrumented
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        public ProMainActivity value;
        public OnClickListenerImpl6 setValue(ProMainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @SensorsDataInstrumented
        @Override
        public void onClick(View arg0) {
            NBSActionInstrumentation.onClickEventEnter(arg0);
            // Forwards to onTabMineClick and is wired to tabMine.
            this.value.onTabMineClick(arg0);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    @NBSInstrumented
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        public ProMainActivity value;
        public OnClickListenerImpl7 setValue(ProMainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @SensorsDataInstrumented
        @Override
        public void onClick(View arg0) {
            NBSActionInstrumentation.onClickEventEnter(arg0);
            // Forwards to onTabLvyeHuoDongClick and is wired to tabActivity.
            this.value.onTabLvyeHuoDongClick(arg0);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    @NBSInstrumented
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        public ProMainActivity value;
        public OnClickListenerImpl8 setValue(ProMainActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @SensorsDataInstrumented
        @Override
        public void onClick(View arg0) {
            NBSActionInstrumentation.onClickEventEnter(arg0);
            // Forwards to onTabDiscoveryClick and is wired to tabDiscovery.
            this.value.onTabDiscoveryClick(arg0);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
