/*
 * Wires SplashActivity's views for ButterKnife. bind looks up the logo, background and skip views
 * in the source by id, casts them into the target's fields, and attaches a debouncing click
 * listener on the skip text that calls onClickSkip. unbind sets those fields back to null.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivelin.sixfoot.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.ivLogo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'"), R.id.iv_logo, "field 'ivLogo'");
        target.ivBg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_bg, "field 'ivBg'"), R.id.iv_bg, "field 'ivBg'");
        View view;
        // One lookup serves both the field and the click listener, so the description names both
        // for the error ButterKnife raises when the view is missing.
        view = (View) finder.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClickSkip'");
        target.tvSkip = (TextView) finder.castView(view, R.id.tv_skip, "field 'tvSkip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSkip();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivLogo = null;
        target.ivBg = null;
        target.tvSkip = null;
    }
}
