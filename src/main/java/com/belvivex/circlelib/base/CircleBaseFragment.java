/*
 * Base fragment that builds its view through createView, then calls initView, and runs onLazyLoad
 * once per arming, only when the fragment is visible. mIsInit is armed in onCreate or
 * onCreateView, depending on lazyLoadType. onResume or setUserVisibleHint, whichever first sees
 * the fragment visible, then clears the flag and calls onLazyLoad. The fragment also tracks its
 * Activity and whether its view is destroyed, so shortToast can reuse one Toast and skip showing
 * it once the fragment is detached or its view is gone.
 */
package com.belvivex.circlelib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivelin.sixfoot.lib.base.BaseFragment;

public abstract class CircleBaseFragment extends BaseFragment {
    protected View mRootView;
    protected Activity mActivity;

    private boolean mIsDestroyed;

    private boolean mIsInit;

    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With WHEN_CREATED the flag is armed once per instance, so a recreated view does not
        // trigger onLazyLoad again.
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
        // initView runs before super.onViewCreated, with mRootView already set by onCreateView.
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

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the default WHEN_VIEW_CREATED, every new view re-arms the flag, so onLazyLoad runs
        // again after the view is rebuilt.
        if (lazyLoadType() == LazyLoadType.WHEN_VIEW_CREATED) {
            mIsInit = true;
        }
        mRootView = createView(inflater, container, savedInstanceState);
        // If createView returns a view that still has a parent, it is detached, because adding a
        // child that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (null != parent) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint is true by default, so a fragment whose hint is never changed loads
        // on its first resume.
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mRootView check keeps a hint that arrives before onCreateView from loading early;
        // onResume then performs the load.
        if (isVisibleToUser && mRootView != null) {
            if (mIsInit) {
                mIsInit = false;
                onLazyLoad();
            }
        }
    }

    protected LazyLoadType lazyLoadType() {
        return LazyLoadType.WHEN_VIEW_CREATED;
    }

    public boolean isInit() {
        return mIsInit;
    }


    protected void onProgressCanceled() {

    }

    /**
     * 延迟加载
     */
    protected void onLazyLoad() {
    }

    /**
     * 按返回键调用，子类重载
     *
     * @return true则自行处理；false交给Activity处理
     */
    public boolean onBackPressed() {
        return false;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView();

    public enum LazyLoadType {
        WHEN_CREATED, WHEN_VIEW_CREATED
    }

    /**
     * getString needs an attached fragment, so when it is not added the toast is silently dropped.
     */
    public void shortToast(int resId) {
        if (isAdded()) {
            shortToast(getString(resId));
        }
    }

    protected void shortToast(String msg) {
        // Reusing one Toast and swapping its text updates a single toast instead of queueing
        // several.
        if (mToast != null) {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else if (mActivity != null && !mIsDestroyed) {
            mToast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
        }
        // Even a reused toast is not shown after detach or after onDestroyView.
        if (mToast != null && mActivity != null && !mIsDestroyed) {
            mToast.show();
        }
    }


}
