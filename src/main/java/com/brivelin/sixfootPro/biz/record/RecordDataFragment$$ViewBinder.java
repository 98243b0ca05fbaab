/*
 * Binds each of the twelve view fields of a RecordDataFragment to the view with the matching id
 * inside the bind source. It returns an unbinder that later sets those same fields back to null.
 * Every lookup is required, so a missing view throws during bind and the message names the field.
 * castView then turns the found view into the field's declared type. The unbinder keeps the
 * fragment until its one permitted unbind call clears the fields and drops that reference.
 */
package com.brivelin.sixfootPro.biz.record;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class RecordDataFragment$$ViewBinder<T extends RecordDataFragment> implements ViewBinder<T> {
    /**
     * The unbinder is built from the target before any lookup, so it clears exactly the object
     * whose fields are filled here. If a lookup throws part-way, the fields bound before it stay
     * set.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);
        View view;
        // Each field takes two steps: findRequiredView locates the view under source, then
        // castView checks it against the field type. A view of the wrong class under this id also
        // fails the bind.
        view = finder.findRequiredView(source, R.id.dashboardData0, "field 'dashboardData0'");
        target.dashboardData0 = finder.castView(view, R.id.dashboardData0, "field 'dashboardData0'");
        view = finder.findRequiredView(source, R.id.dashboardData1, "field 'dashboardData1'");
        target.dashboardData1 = finder.castView(view, R.id.dashboardData1, "field 'dashboardData1'");
        view = finder.findRequiredView(source, R.id.llDashboard, "field 'llDashboard'");
        target.llDashboard = finder.castView(view, R.id.llDashboard, "field 'llDashboard'");
        view = finder.findRequiredView(source, R.id.dashboardData2, "field 'dashboardData2'");
        target.dashboardData2 = finder.castView(view, R.id.dashboardData2, "field 'dashboardData2'");
        view = finder.findRequiredView(source, R.id.dashboardData3, "field 'dashboardData3'");
        target.dashboardData3 = finder.castView(view, R.id.dashboardData3, "field 'dashboardData3'");
        view = finder.findRequiredView(source, R.id.dashboardData4, "field 'dashboardData4'");
        target.dashboardData4 = finder.castView(view, R.id.dashboardData4, "field 'dashboardData4'");
        view = finder.findRequiredView(source, R.id.dashboardData5, "field 'dashboardData5'");
        target.dashboardData5 = finder.castView(view, R.id.dashboardData5, "field 'dashboardData5'");
        view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
        target.chart = finder.castView(view, R.id.chart, "field 'chart'");
        view = finder.findRequiredView(source, R.id.radioDateTime, "field 'radioDateTime'");
        target.radioDateTime = finder.castView(view, R.id.radioDateTime, "field 'radioDateTime'");
        view = finder.findRequiredView(source, R.id.radioDistance, "field 'radioDistance'");
        target.radioDistance = finder.castView(view, R.id.radioDistance, "field 'radioDistance'");
        view = finder.findRequiredView(source, R.id.radioOrder, "field 'radioOrder'");
        target.radioOrder = finder.castView(view, R.id.radioOrder, "field 'radioOrder'");
        view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
        target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends RecordDataFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // unbind works once: the first call clears the fields and nulls target, so any second
            // call lands here and throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }

        /**
         * Must null every field that bind sets; a field added to bind but not here would keep
         * holding its view after the fragment's view is gone.
         */
        protected void clearFields(T target) {
            target.dashboardData0 = null;
            target.dashboardData1 = null;
            target.llDashboard = null;
            target.dashboardData2 = null;
            target.dashboardData3 = null;
            target.dashboardData4 = null;
            target.dashboardData5 = null;
            target.chart = null;
            target.radioDateTime = null;
            target.radioDistance = null;
            target.radioOrder = null;
            target.radioGroup = null;
        }
    }
}
