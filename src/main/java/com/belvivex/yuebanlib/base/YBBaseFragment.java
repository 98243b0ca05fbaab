/*
 * Base fragment that runs onLazyLoad once, when the fragment is both visible and has its view.
 * onCreate or onCreateView arms mIsInit, depending on lazyLoadType. Whichever of onResume or
 * setUserVisibleHint first finds the fragment visible disarms it and calls onLazyLoad. Subclasses
 * build their root through createView and bind controls in initView. The shared mActivity and
 * mIsDestroyed flags also gate the single reused Toast.
 */
package com.belvivex.yuebanlib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brivelin.sixfoot.lib.base.BaseFragment;

public abstract class YBBaseFragment extends BaseFragment {
    protected Activity mActivity;
    protected View mRootView;
    /**
     * Armed means onLazyLoad is still owed; it is cleared right before each call so the load runs
     * once per arming.
     */
    private boolean mIsInit;
    /**
     * Set while no view exists, so shortToast never shows a toast between onDestroyView and the
     * next onViewCreated.
     */
    private boolean mIsDestroyed;
    private Toast mToast;

    /**
     * 在哪个时间点，判断和设置是否懒加载
     */
    protected enum LazyLoadType {WHEN_CREATED, WHEN_VIEW_CREATED}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arming here happens once per fragment instance, whereas the default WHEN_VIEW_CREATED
        // re-arms on every new view and reloads after the view is rebuilt.
        if (lazyLoadType() == LazyLoadType.WHEN_CREATED) {
            mIsInit = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs before super.onViewCreated, so controls are bound before the base class
        // continues.
        initView();
        mIsDestroyed = false;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mIsDestroyed = true;

        mRootView = null;
        super.onDestroyView();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;

    }

    /**
     * 由子类初始化控件，在 onViewCreated 中调用
     */
    public abstract void initView();

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Example: a pager page built off-screen is armed here, onResume skips it because the hint
        // is false, and a later setUserVisibleHint(true) performs the load.
        if (lazyLoadType() == LazyLoadType.WHEN_VIEW_CREATED) {
            mIsInit = true;
        }
        mRootView = createView(inflater, container, savedInstanceState);
        // A view can have only one parent, so a root still attached from an earlier use is
        // detached before being returned to the framework.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring mRootView ensures the load never runs before onCreateView has produced the
        // view.
        if (isVisibleToUser && mRootView != null) {
            if (mIsInit) {
                mIsInit = false;
                onLazyLoad();
            }
        }
    }

    /**
     * 实现懒加载的类型，默认在view create完成时
     */
    protected LazyLoadType lazyLoadType() {
        return LazyLoadType.WHEN_VIEW_CREATED;
    }

    /**
     * 真正实现懒加载的方法
     */
    protected void onLazyLoad() {

    }

    public boolean isInit() {
        return mIsInit;
    }

    public void shortToast(int strId) {
        // getString needs the fragment to be added to an activity, so the call is skipped when it
        // is not.
        if (isAdded()) {
            shortToast(getString(strId));
        }
    }

    protected void shortToast(String text) {
        // One Toast is reused, with only its text and duration updated, so rapid calls replace the
        // shown message instead of queuing new ones.
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else if (mActivity != null && !mIsDestroyed) {
            mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
        }
        if (mToast != null && mActivity != null && !mIsDestroyed) {
            mToast.show();
        }
    }

    protected void onProgressCanceled() {
        // for child
    }
}
