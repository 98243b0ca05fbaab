/*
 * Builds a screen around a toolbar. onCreate inflates the layout a subclass returns from
 * setContentViewWithToolbar, finds the app bar, toolbar and title view, and installs the toolbar
 * as the action bar with its own title blanked. Subclasses opt into an up arrow through canBack,
 * and tapping it runs onBackPressed. The title setters write into mTitle and make it visible,
 * while the other helpers restyle the bar. VdsAgent calls report each menu selection and whether
 * it was handled.
 */
package com.brivelin.sixfoot.lib.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brivelin.sixfoot.lib.R;

public abstract class BaseToolbarActivity extends BaseActivity{
    protected AppBarLayout mAppBar;
    protected Toolbar mToolbar;
    protected TextView mTitle;
    
    public Toolbar getToolbar(){
        return mToolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the app bar and toolbar ids, or onCreate throws
        // IllegalStateException below; the title view is optional, since every use of mTitle
        // checks for null.
        setContentView(setContentViewWithToolbar());

        mAppBar = (AppBarLayout)findViewById(R.id.sixfootLib_appBarLayout);
        mToolbar = (Toolbar)findViewById(R.id.sixfootLib_toolbar);
        mTitle = (TextView)findViewById(R.id.sixfootLib_toolbarTitle);

        if (mToolbar != null && mAppBar != null) {
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
            if(canBack()){
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        } else {
            throw new IllegalStateException("No toolbar");
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Home is the up arrow turned on by canBack or showBack; it acts as back and returns true
        // so the selection counts as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    /** Kotlin's `title = …` calls setTitle(CharSequence): it shows in mTitle too. */
    @Override
    public void setTitle(CharSequence title){
        super.setTitle(title);
        // Passing a String picks the overload below, so the text also reaches mTitle; a null title
        // stays null.
        setTitle(title == null ? null : title.toString());
    }

    public void setTitle(String title){
        if(mTitle!=null) {
            mTitle.setText(title);
            mTitle.invalidate();
            mTitle.requestLayout();
        }
        showTitle();
    }

    @Override
    public void setTitle(int title){
        // Unlike the CharSequence overload, this skips super, so only mTitle receives the resource
        // text.
        if(mTitle!=null) {
            mTitle.setText(title);
        }
        showTitle();
    }


    public void showTitle(){
        if(mTitle!=null)
            mTitle.setVisibility(View.VISIBLE);
    }

    public void showBack(){
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void blackModel(){
        if(mTitle!=null)
            mTitle.setTextColor(Color.WHITE);
    }

    public void setAppBarBackgroundTransparent() {
        // Relies on onCreate having run, as neither field is null-checked; elevation is zeroed
        // only from API 21, where View.setElevation exists.
        mAppBar.setBackgroundResource(android.R.color.transparent);
        mToolbar.setBackgroundResource(android.R.color.transparent);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
            mAppBar.setElevation(0);
    }

    /**
     * Returning true enables the up arrow during onCreate; showBack does the same later.
     */
    public boolean canBack(){
        return false;
    }

    // 设置 toolbar
    protected abstract int setContentViewWithToolbar();
}
