/*
 * Gives typed access to the views of the fragment_navigating_first layout: a NavigationLineChart,
 * container layouts, a state text, seven title and value TextView pairs and two divider views,
 * held in 33 public fields. Both inflate overloads create the layout and pass its root to bind.
 * bind looks up every required child by id in a fixed order and returns a binding only if all of
 * them are found. The first missing one aborts with a NullPointerException naming its resource.
 * Callers keep the returned binding and read its fields; nothing is looked up again later.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.navigation.view.NavigationLineChart;

/**
 * Each view found by bind becomes a public final field, set once in the constructor and never
 * reassigned, so a binding stays tied to the single inflated tree it was built from.
 */
public final class FragmentNavigatingFirstBinding implements ViewBinding {
    /**
     * Returned by getRoot. When the binding comes from bind, this is the same FrameLayout object
     * as rootContainer, so both fields reach the inflated top-level view.
     */
    @NonNull
    public final FrameLayout root;

    /**
     * Bound from R.id.bt_end_nav. The generic result of findChildViewById is cast on assignment,
     * so the layout element with that id must be a TextView or a subclass, or bind fails with
     * ClassCastException.
     */
    @NonNull
    public final TextView endNavButton;

    /**
     * Bound from R.id.bt_record_settings; the layout must declare that id on a FrameLayout or a
     * subclass of it.
     */
    @NonNull
    public final FrameLayout recordSettingsButton;

    /**
     * Typed as the app's NavigationLineChart, so the element at R.id.chart must be of that class.
     * It is the only field whose type is not a platform widget.
     */
    @NonNull
    public final NavigationLineChart chart;

    /**
     * A plain View from R.id.collapsed_alignment_spacer; any View subclass satisfies the lookup.
     */
    @NonNull
    public final View collapsedAlignmentSpacer;

    /**
     * firstLayout and firstTitleLayout come from R.id.l_first and R.id.l_first_title. secondLayout
     * and secondTitleLayout below mirror them with the l_second ids, and all four must be
     * LinearLayouts.
     */
    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout firstTitleLayout;

    /**
     * From R.id.l_header, and required to be a FrameLayout rather than a LinearLayout like the
     * groups around it.
     */
    @NonNull
    public final FrameLayout headerLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final LinearLayout secondTitleLayout;

    /**
     * Not found by id: bind fills it by casting the view passed in, so it holds the same object as
     * root.
     */
    @NonNull
    public final FrameLayout rootContainer;

    /**
     * actionsLayout, bodyLayout, metricsLayout and panelLayout come from the navigation_actions,
     * navigation_body, navigation_metrics and navigation_panel ids, and each must be a
     * LinearLayout.
     */
    @NonNull
    public final LinearLayout actionsLayout;

    @NonNull
    public final LinearLayout bodyLayout;

    @NonNull
    public final LinearLayout metricsLayout;

    @NonNull
    public final LinearLayout panelLayout;

    /**
     * From R.id.tv_current_state.
     */
    @NonNull
    public final TextView currentStateText;

    /**
     * The seven title and value TextView pairs come from matching tv_…_title and tv_…_value ids.
     * They are declared in alphabetical order of the ordinal word: fifth, first, fourth, second,
     * seventh, sixth, third. That is also the order in which bind checks them, so a missing fifth
     * title is reported before a missing first title.
     */
    @NonNull
    public final TextView fifthTitle;

    @NonNull
    public final TextView fifthValue;

    @NonNull
    public final TextView firstTitle;

    @NonNull
    public final TextView firstValue;

    @NonNull
    public final TextView fourthTitle;

    @NonNull
    public final TextView fourthValue;

    @NonNull
    public final TextView secondTitle;

    @NonNull
    public final TextView secondValue;

    @NonNull
    public final TextView seventhTitle;

    @NonNull
    public final TextView seventhValue;

    @NonNull
    public final TextView sixthTitle;

    @NonNull
    public final TextView sixthValue;

    @NonNull
    public final TextView thirdTitle;

    @NonNull
    public final TextView thirdValue;

    /**
     * The two dividers are plain Views from R.id.v_first and R.id.v_second.
     */
    @NonNull
    public final View firstDivider;

    @NonNull
    public final View secondDivider;

    /**
     * Looked up with R.id.navigationPanel, a resource id separate from R.id.navigation_panel
     * behind panelLayout. Both must exist, and this one is checked last of all.
     */
    @NonNull
    public final LinearLayout navigationPanel;

    public FragmentNavigatingFirstBinding(
            @NonNull FrameLayout root,
            @NonNull TextView endNavButton,
            @NonNull FrameLayout recordSettingsButton,
            @NonNull NavigationLineChart chart,
            @NonNull View collapsedAlignmentSpacer,
            @NonNull LinearLayout firstLayout,
            @NonNull LinearLayout firstTitleLayout,
            @NonNull FrameLayout headerLayout,
            @NonNull LinearLayout secondLayout,
            @NonNull LinearLayout secondTitleLayout,
            @NonNull FrameLayout rootContainer,
            @NonNull LinearLayout actionsLayout,
            @NonNull LinearLayout bodyLayout,
            @NonNull LinearLayout metricsLayout,
            @NonNull LinearLayout panelLayout,
            @NonNull TextView currentStateText,
            @NonNull TextView fifthTitle,
            @NonNull TextView fifthValue,
            @NonNull TextView firstTitle,
            @NonNull TextView firstValue,
            @NonNull TextView fourthTitle,
            @NonNull TextView fourthValue,
            @NonNull TextView secondTitle,
            @NonNull TextView secondValue,
            @NonNull TextView seventhTitle,
            @NonNull TextView seventhValue,
            @NonNull TextView sixthTitle,
            @NonNull TextView sixthValue,
            @NonNull TextView thirdTitle,
            @NonNull TextView thirdValue,
            @NonNull View firstDivider,
            @NonNull View secondDivider,
            @NonNull LinearLayout navigationPanel
    ) {
        this.root = root;
        this.endNavButton = endNavButton;
        this.recordSettingsButton = recordSettingsButton;
        this.chart = chart;
        this.collapsedAlignmentSpacer = collapsedAlignmentSpacer;
        this.firstLayout = firstLayout;
        this.firstTitleLayout = firstTitleLayout;
        this.headerLayout = headerLayout;
        this.secondLayout = secondLayout;
        this.secondTitleLayout = secondTitleLayout;
        this.rootContainer = rootContainer;
        this.actionsLayout = actionsLayout;
        this.bodyLayout = bodyLayout;
        this.metricsLayout = metricsLayout;
        this.panelLayout = panelLayout;
        this.currentStateText = currentStateText;
        this.fifthTitle = fifthTitle;
        this.fifthValue = fifthValue;
        this.firstTitle = firstTitle;
        this.firstValue = firstValue;
        this.fourthTitle = fourthTitle;
        this.fourthValue = fourthValue;
        this.secondTitle = secondTitle;
        this.secondValue = secondValue;
        this.seventhTitle = seventhTitle;
        this.seventhValue = seventhValue;
        this.sixthTitle = sixthTitle;
        this.sixthValue = sixthValue;
        this.thirdTitle = thirdTitle;
        this.thirdValue = thirdValue;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.navigationPanel = navigationPanel;
    }

    /**
     * Meets the ViewBinding contract with the narrower FrameLayout return type, giving the
     * top-level view the caller places in the hierarchy. It is the same object as rootContainer.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attachment. Without a parent, the layout_ attributes on the
     * layout's root are not turned into LayoutParams until the view is added somewhere with its
     * own params.
     */
    @NonNull
    public static FragmentNavigatingFirstBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNavigatingFirstBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent while attachToRoot is false still lets the parent create LayoutParams
        // from the root's layout_ attributes. inflate then returns the new layout's root rather
        // than parent, which is what bind must search.
        View view = inflater.inflate(R.layout.fragment_navigating_first, parent, false);
        if (attachToParent) {
            // Attaching by hand keeps view as the binding's root. A true attachToParent with a
            // null parent fails here with NullPointerException.
            parent.addView(view);
        }
        // bind runs after attaching, so when attachToParent is true and a required view is
        // missing, the exception is thrown with the view already left inside parent.
        return bind(view);
    }

    @NonNull
    public static FragmentNavigatingFirstBinding bind(@NonNull View view) {
        // id always holds the id of the lookup in progress, so whichever check fails, the throw
        // after the labeled block reports that id. Only the first missing view in check order is
        // named. For example, if both tv_first_title and v_second are absent, the message names
        // only tv_first_title, because the search stops there.
        int id;
        // A failed check either leaves through break missingId or falls out of its enclosing ifs
        // without a return. Both paths reach the shared throw after the block, so an incomplete
        // binding is never returned.
        missingId: {
            id = R.id.bt_end_nav;
            TextView endNavButton = ViewBindings.findChildViewById(view, id);
            if (endNavButton != null) {
                id = R.id.bt_record_settings;
                FrameLayout recordSettingsButton = ViewBindings.findChildViewById(view, id);
                if (recordSettingsButton != null) {
                    id = R.id.chart;
                    NavigationLineChart chart = ViewBindings.findChildViewById(view, id);
                    if (chart != null) {
                        id = R.id.collapsed_alignment_spacer;
                        View collapsedAlignmentSpacer = ViewBindings.findChildViewById(view, id);
                        if (collapsedAlignmentSpacer != null) {
                            id = R.id.l_first;
                            LinearLayout firstLayout = ViewBindings.findChildViewById(view, id);
                            if (firstLayout != null) {
                                id = R.id.l_first_title;
                                LinearLayout firstTitleLayout = ViewBindings.findChildViewById(view, id);
                                if (firstTitleLayout != null) {
                                    id = R.id.l_header;
                                    FrameLayout headerLayout = ViewBindings.findChildViewById(view, id);
                                    if (headerLayout != null) {
                                        id = R.id.l_second;
                                        LinearLayout secondLayout = ViewBindings.findChildViewById(view, id);
                                        if (secondLayout != null) {
                                            id = R.id.l_second_title;
                                            LinearLayout secondTitleLayout = ViewBindings.findChildViewById(view, id);
                                            if (secondTitleLayout != null) {
                                                // The root is cast only after the first nine lookups
                                                // succeed. A root that is not a FrameLayout
                                                // therefore gives ClassCastException only when those
                                                // views exist; if one of them is missing, the
                                                // missing-view NullPointerException comes first.
                                                FrameLayout rootContainer = (FrameLayout) view;
                                                id = R.id.navigation_actions;
                                                LinearLayout actionsLayout = ViewBindings.findChildViewById(view, id);
                                                if (actionsLayout != null) {
                                                    id = R.id.navigation_body;
                                                    LinearLayout bodyLayout = ViewBindings.findChildViewById(view, id);
                                                    if (bodyLayout != null) {
                                                        id = R.id.navigation_metrics;
                                                        LinearLayout metricsLayout = ViewBindings.findChildViewById(view, id);
                                                        if (metricsLayout != null) {
                                                            id = R.id.navigation_panel;
                                                            LinearLayout panelLayout = ViewBindings.findChildViewById(view, id);
                                                            if (panelLayout != null) {
                                                                id = R.id.tv_current_state;
                                                                TextView currentStateText = ViewBindings.findChildViewById(view, id);
                                                                if (currentStateText != null) {
                                                                    id = R.id.tv_fifth_title;
                                                                    TextView fifthTitle = ViewBindings.findChildViewById(view, id);
                                                                    if (fifthTitle != null) {
                                                                        id = R.id.tv_fifth_value;
                                                                        TextView fifthValue = ViewBindings.findChildViewById(view, id);
                                                                        if (fifthValue != null) {
                                                                            id = R.id.tv_first_title;
                                                                            TextView firstTitle = ViewBindings.findChildViewById(view, id);
                                                                            if (firstTitle != null) {
                                                                                id = R.id.tv_first_value;
                                                                                TextView firstValue = ViewBindings.findChildViewById(view, id);
                                                                                if (firstValue != null) {
                                                                                    id = R.id.tv_fourth_title;
                                                                                    TextView fourthTitle = ViewBindings.findChildViewById(view, id);
                                                                                    if (fourthTitle != null) {
                                                                                        id = R.id.tv_fourth_value;
                                                                                        TextView fourthValue = ViewBindings.findChildViewById(view, id);
                                                                                        if (fourthValue != null) {
                                                                                            id = R.id.tv_second_title;
                                                                                            TextView secondTitle = ViewBindings.findChildViewById(view, id);
                                                                                            if (secondTitle != null) {
                                                                                                id = R.id.tv_second_value;
                                                                                                TextView secondValue = ViewBindings.findChildViewById(view, id);
                                                                                                if (secondValue != null) {
                                                                                                    id = R.id.tv_seventh_title;
                                                                                                    TextView seventhTitle = ViewBindings.findChildViewById(view, id);
                                                                                                    // From here each null check breaks out early instead
                                                                                                    // of nesting deeper. The result is the same: a null
                                                                                                    // ends at the shared throw, with id naming the
                                                                                                    // missing view.
                                                                                                    if (seventhTitle == null) {
                                                                                                        break missingId;
                                                                                                    }

                                                                                                    id = R.id.tv_seventh_value;
                                                                                                    TextView seventhValue = ViewBindings.findChildViewById(view, id);
                                                                                                    if (seventhValue == null) {
                                                                                                        break missingId;
                                                                                                    }

                                                                                                    id = R.id.tv_sixth_title;
                                                                                                    TextView sixthTitle = ViewBindings.findChildViewById(view, id);
                                                                                                    if (sixthTitle == null) {
                                                                                                        break missingId;
                                                                                                    }

                                                                                                    id = R.id.tv_sixth_value;
                                                                                                    TextView sixthValue = ViewBindings.findChildViewById(view, id);
                                                                                                    if (sixthValue == null) {
                                                                                                        break missingId;
                                                                                                    }

                                                                                                    id = R.id.tv_third_title;
                                                                                                    TextView thirdTitle = ViewBindings.findChildViewById(view, id);
                                                                                                    if (thirdTitle == null) {
                                                                                                        break missingId;
                                                                                                    }

                                                                                                    id = R.id.tv_third_value;
                                                                                                    TextView thirdValue = ViewBindings.findChildViewById(view, id);
                                                                                                    if (thirdValue == null) {
                                                                                                        break missingId;
                                                                                                    }

                                                                                                    id = R.id.v_first;
                                                                                                    View firstDivider = ViewBindings.findChildViewById(view, id);
                                                                                                    if (firstDivider == null) {
                                                                                                        break missingId;
                                                                                                    }

                                                                                                    id = R.id.v_second;
                                                                                                    View secondDivider = ViewBindings.findChildViewById(view, id);
                                                                                                    // A null secondDivider skips this branch and falls
                                                                                                    // through every closing brace to the final throw,
                                                                                                    // with id still set to R.id.v_second.
                                                                                                    if (secondDivider != null) {
                                                                                                        id = R.id.navigationPanel;
                                                                                                        LinearLayout navigationPanel = ViewBindings.findChildViewById(view, id);
                                                                                                        // The last lookup throws in place instead of
                                                                                                        // breaking out; the message format matches the
                                                                                                        // shared throw exactly.
                                                                                                        if (navigationPanel == null) {
                                                                                                            throw new NullPointerException("Missing required view with ID: "
                                                                                                                .concat(view.getResources().getResourceName(id)));
                                                                                                        }
                                                                                                        // rootContainer is passed twice, filling both root
                                                                                                        // and rootContainer with the same object. The other
                                                                                                        // arguments follow the constructor's parameter
                                                                                                        // order, which is also the order of the checks
                                                                                                        // above.
                                                                                                        return new FragmentNavigatingFirstBinding(
                                                                                                                rootContainer,
                                                                                                                endNavButton,
                                                                                                                recordSettingsButton,
                                                                                                                chart,
                                                                                                                collapsedAlignmentSpacer,
                                                                                                                firstLayout,
                                                                                                                firstTitleLayout,
                                                                                                                headerLayout,
                                                                                                                secondLayout,
                                                                                                                secondTitleLayout,
                                                                                                                rootContainer,
                                                                                                                actionsLayout,
                                                                                                                bodyLayout,
                                                                                                                metricsLayout,
                                                                                                                panelLayout,
                                                                                                                currentStateText,
                                                                                                                fifthTitle,
                                                                                                                fifthValue,
                                                                                                                firstTitle,
                                                                                                                firstValue,
                                                                                                                fourthTitle,
                                                                                                                fourthValue,
                                                                                                                secondTitle,
                                                                                                                secondValue,
                                                                                                                seventhTitle,
                                                                                                                seventhValue,
                                                                                                                sixthTitle,
                                                                                                                sixthValue,
                                                                                                                thirdTitle,
                                                                                                                thirdValue,
                                                                                                                firstDivider,
                                                                                                                secondDivider
                                                                                                        , navigationPanel);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup failed, namely the one whose id was set last.
        // getResourceName turns that integer into its full package:type/entry name for the
        // message, and throws Resources.NotFoundException instead if these resources do not know
        // the id.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
