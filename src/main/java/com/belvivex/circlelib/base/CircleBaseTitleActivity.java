/*
 * Base activity that, unless isTitleBarLayoutEnable returns false, wraps a layout-resource content
 * view in a CircleTitleBarLayout and registers itself as the bar's click listener. Left clicks and
 * back presses finish the activity, while middle and right clicks do nothing by default. The
 * setTitleLeft, setTitleRight and setTitleMiddle overloads inflate small icon or text views and
 * hand them to the bar, so they need the bar built by setContentView(int). A private destroyed
 * flag feeds isDestroyed and lets shortToast reuse one Toast.
 */
package com.belvivex.circlelib.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.ui.view.CircleTitleBarLayout;

public class CircleBaseTitleActivity extends BaseActivity implements CircleTitleBarLayout.BarClickListener {

    private boolean mDestroyed = false;
    protected LayoutInflater mLayoutInflater;
    private Toast mToast;
    protected CircleTitleBarLayout mTitleBarLayout;
    private View mRootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
        mDestroyed = false;

    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflated without a parent, so attributes on the layout root that need a container are
        // not applied at inflation.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        if (isTitleBarLayoutEnable()) {
            // addTitleLayoutView already installs the bar as content; the super call below sets
            // the same view again.
            addTitleLayoutView(contentView);
            mRootView = mTitleBarLayout;
        } else {
            mRootView = contentView;
        }
        super.setContentView(mRootView);
    }

    @Override
    public final void setContentView(View contentView) {
        // A view passed here is used as-is with no title bar, so the title setters need
        // setContentView(int) to have run first.
        mRootView = contentView;
        super.setContentView(contentView);
    }


    private void addTitleLayoutView(View v) {
        mTitleBarLayout = new CircleTitleBarLayout(this, v);
        super.setContentView(mTitleBarLayout);
        // Registered after the bar is installed; its clicks arrive in onClickLeft, onClickMiddle
        // and onClickRight.
        mTitleBarLayout.setBarClickListener(this);
    }

    /**
     * Subclasses return false to skip the bar, in which case mTitleBarLayout is never created.
     */
    protected boolean isTitleBarLayoutEnable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    public void shortToast(int resId) {
        shortToast(getString(resId));
    }

    public void shortToast(String msg) {
        // Toasts are dropped after onDestroy or while finishing, rather than shown with a closing
        // context.
        if (mDestroyed || isFinishing()) {
            return;
        }
        // Reusing the same Toast replaces a showing message instead of stacking a new one.
        if (mToast != null) {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely
        // only on the flag set in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return mDestroyed || super.isDestroyed();
        } else {
            return mDestroyed;
        }
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickMiddle() {
    }

    @Override
    public void onClickRight() {
    }

    public void setTitleDivider(int resId) {
        mTitleBarLayout.setDivider(resId);
    }


    public void setTitleLeft(View view) {
        mTitleBarLayout.setTitleLeft(view);
    }

    public void setTitleLeft(int resId) {
        // The icon layout must contain an ImageView with id icon, which receives the drawable.
        View view = mLayoutInflater.inflate(R.layout.circle_vw_title_left_icon, null);
        ImageView im = (ImageView) view.findViewById(R.id.icon);
        im.setImageDrawable(getResources().getDrawable(resId));
        mTitleBarLayout.setTitleLeft(view);
    }

    public void setTitleLeft(String text) {
        TextView view = (TextView) mLayoutInflater.inflate(R.layout.circle_vw_title_common_text, null);
        view.setText(text);
        mTitleBarLayout.setTitleLeft(view);
    }

    public void setTitleRight(View view) {
        mTitleBarLayout.setTitleRight(view);
    }

    public void setTitleRight(int resId) {
        View view = mLayoutInflater.inflate(R.layout.circle_vw_title_right_icon, null);
        ImageView im = (ImageView) view.findViewById(R.id.icon);
        im.setImageDrawable(getResources().getDrawable(resId));
        mTitleBarLayout.setTitleRight(view);
    }

    public void setTitleRight(String text) {
        TextView view = (TextView) mLayoutInflater.inflate(R.layout.circle_vw_title_common_text, null);
        view.setText(text);
        mTitleBarLayout.setTitleRight(view);
    }

    public void setTitleMiddle(String text) {
        TextView view = (TextView) mLayoutInflater.inflate(R.layout.circle_vw_title_middle_text, null);
        view.setText(text);
        mTitleBarLayout.setTitleMiddle(view);
    }

    public void setTitleMiddle(int resId) {
        // Unlike the left and right icon setters, this one sets the image through
        // setImageResource.
        View view = mLayoutInflater.inflate(R.layout.circle_vw_title_middle_icon, null);
        ImageView im = (ImageView) view.findViewById(R.id.icon);
        im.setImageResource(resId);
        mTitleBarLayout.setTitleMiddle(view);
    }

    public void setTitleMiddle(View view) {
        mTitleBarLayout.setTitleMiddle(view);
    }



    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super.onBackPressed.
        finish();
    }
}
