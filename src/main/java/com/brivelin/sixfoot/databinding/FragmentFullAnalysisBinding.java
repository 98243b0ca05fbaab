/*
 * Gives typed access to the eleven views of the fragment_full_analysis layout through the data
 * binding library. Every inflate overload ends in the four-argument one, which passes the layout
 * id to ViewDataBinding.inflateInternal. The bind overloads attach to a view tree that was already
 * inflated. In both cases the final fields are filled once, in the constructor, by the subclass
 * that resolves the views. Overloads without a component argument use DataBindingUtil's default
 * component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.view.AnalysisChartFullView;

public abstract class FragmentFullAnalysisBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView btnDistance;

    @NonNull
    public final TextView btnTime;

    @NonNull
    public final AnalysisChartFullView chartView;

    @NonNull
    public final TextView ivShowElevation;

    @NonNull
    public final TextView ivShowRender;

    @NonNull
    public final TextView ivShowSpeed;

    @NonNull
    public final LinearLayout legendContainer;

    @NonNull
    public final TextView tvAltitude;

    @NonNull
    public final TextView tvDistanceFromStart;

    @NonNull
    public final TextView tvSpeed;

    /**
     * Receives views the subclass has already resolved, in field declaration order.
     * _localFieldCount goes to ViewDataBinding, which sizes its observable-field listener table by
     * it.
     */
    public FragmentFullAnalysisBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView btnClose, TextView btnDistance, TextView btnTime, AnalysisChartFullView chartView,
            TextView ivShowElevation, TextView ivShowRender, TextView ivShowSpeed, LinearLayout legendContainer,
            TextView tvAltitude, TextView tvDistanceFromStart, TextView tvSpeed) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClose = btnClose;
        this.btnDistance = btnDistance;
        this.btnTime = btnTime;
        this.chartView = chartView;
        this.ivShowElevation = ivShowElevation;
        this.ivShowRender = ivShowRender;
        this.ivShowSpeed = ivShowSpeed;
        this.legendContainer = legendContainer;
        this.tvAltitude = tvAltitude;
        this.tvDistanceFromStart = tvDistanceFromStart;
        this.tvSpeed = tvSpeed;
    }

    @NonNull
    public static FragmentFullAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the layout root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentFullAnalysisBinding inflate(@NonNull LayoutInflater inflater, @Nullable  Object component) {
        return inflate(inflater, null, false, component);
    }

    @NonNull
    public static FragmentFullAnalysisBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentFullAnalysisBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable  Object component) {
        // Every inflate path arrives here. When root is given it supplies layout params, and
        // attachToRoot decides whether the inflated tree is added to it.
        return inflateInternal(inflater, R.layout.fragment_full_analysis, root, attachToRoot, component);
    }

    public static FragmentFullAnalysisBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentFullAnalysisBinding bind(@NonNull View view, @Nullable  Object component) {
        // Binds to a view inflated from fragment_full_analysis elsewhere. The cast narrows the
        // ViewDataBinding the library returns for this layout id.
        return (FragmentFullAnalysisBinding)bind(component, view, R.layout.fragment_full_analysis);
    }
}
