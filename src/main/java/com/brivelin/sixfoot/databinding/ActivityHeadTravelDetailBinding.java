/*
 * Binds the travel detail header layout to typed fields. The root is a RelativeLayout holding an
 * AutoScrollViewPager and a CircleIndicator, plus image views, linear and relative layouts, text
 * views and a plain View. inflate builds activity_head_travel_detail and passes it to bind. bind
 * checks twenty-five children one after another in a nested chain and returns an instance only
 * when all of them are present. The first child found missing ends binding with a
 * NullPointerException naming its ID, so every field of a returned instance is non-null.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;

/**
 * A ViewBinding implementation for activity_head_travel_detail.xml (头部旅行详情页布局).
 */
public final class ActivityHeadTravelDetailBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Declared second among the fields, but passed last to the constructor and looked up last in
     * bind.
     */
    @NonNull
    public final AutoScrollViewPager viewPager;
    /**
     * Resolved from ci_travel_detail_bandle_indicators, the first ID bind checks, so a layout
     * missing it reports this ID even if other children are also absent.
     */
    @NonNull
    public final CircleIndicator ciIndicators;
    @NonNull
    public final ImageView ivPmore;
    @NonNull
    public final ImageView ivHeadphoto;
    /**
     * Looked up by iv_travel_detail_top_pic_list and held as a RelativeLayout, so the view under
     * that ID must be a RelativeLayout or bind fails with a cast error.
     */
    @NonNull
    public final RelativeLayout topPicList;
    @NonNull
    public final LinearLayout llTeammember;
    @NonNull
    public final LinearLayout llBottom;
    @NonNull
    public final LinearLayout llDate;
    @NonNull
    public final LinearLayout llDestination;
    @NonNull
    public final LinearLayout llHobbytype;
    /**
     * Looked up by ll_travel_detail_recomment_route; search the layout by that exact spelling.
     */
    @NonNull
    public final LinearLayout llRecommendRoute;
    @NonNull
    public final RelativeLayout rlMiddle;
    @NonNull
    public final RelativeLayout rlPerson;
    /**
     * Looked up by rv_travel_item_pic_bac; the field name does not follow the ID.
     */
    @NonNull
    public final RelativeLayout picBackground;
    /**
     * Looked up by tl_travel_detail_des and held as a RelativeLayout.
     */
    @NonNull
    public final RelativeLayout desLayout;
    /**
     * Looked up by tv_head_travel_detail_status.
     */
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvDes;
    /**
     * Looked up by tv_travel_detail_desold.
     */
    @NonNull
    public final TextView tvDesOld;
    /**
     * Looked up by tv_travel_detail_head_des_click.
     */
    @NonNull
    public final TextView tvDesClick;
    @NonNull
    public final TextView tvMiddleDate;
    @NonNull
    public final TextView tvMiddleDestination;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final TextView tvPersonCount;
    /**
     * Looked up by tv_traveldetail_reference_route, which has no underscore between travel and
     * detail.
     */
    @NonNull
    public final TextView tvReferenceRoute;
    /**
     * Typed as a plain View, so a view of any widget type with ID view_line satisfies the lookup.
     */
    @NonNull
    public final View viewLine;

    /**
     * Parameters follow bind's lookup order, not field order. rootLayout comes first, viewPager
     * comes last after viewLine, and the rest run in between. A caller building this directly must
     * pass all 26 views in that order. Many neighbours share a type (six LinearLayouts, four
     * RelativeLayouts, nine TextViews), so swapping two of them still compiles and silently binds
     * the wrong view.
     */
    public ActivityHeadTravelDetailBinding(@NonNull RelativeLayout rootLayout,
            @NonNull CircleIndicator ciIndicators,
            @NonNull ImageView ivPmore,
            @NonNull ImageView ivHeadphoto,
            @NonNull RelativeLayout topPicList,
            @NonNull LinearLayout llTeammember,
            @NonNull LinearLayout llBottom,
            @NonNull LinearLayout llDate,
            @NonNull LinearLayout llDestination,
            @NonNull LinearLayout llHobbytype,
            @NonNull LinearLayout llRecommendRoute,
            @NonNull RelativeLayout rlMiddle,
            @NonNull RelativeLayout rlPerson,
            @NonNull RelativeLayout picBackground,
            @NonNull RelativeLayout desLayout,
            @NonNull TextView tvStatus,
            @NonNull TextView tvDes,
            @NonNull TextView tvDesOld,
            @NonNull TextView tvDesClick,
            @NonNull TextView tvMiddleDate,
            @NonNull TextView tvMiddleDestination,
            @NonNull TextView tvNickname,
            @NonNull TextView tvPersonCount,
            @NonNull TextView tvReferenceRoute,
            @NonNull View viewLine,
            @NonNull AutoScrollViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
        this.ciIndicators = ciIndicators;
        this.ivPmore = ivPmore;
        this.ivHeadphoto = ivHeadphoto;
        this.topPicList = topPicList;
        this.llTeammember = llTeammember;
        this.llBottom = llBottom;
        this.llDate = llDate;
        this.llDestination = llDestination;
        this.llHobbytype = llHobbytype;
        this.llRecommendRoute = llRecommendRoute;
        this.rlMiddle = rlMiddle;
        this.rlPerson = rlPerson;
        this.picBackground = picBackground;
        this.desLayout = desLayout;
        this.tvStatus = tvStatus;
        this.tvDes = tvDes;
        this.tvDesOld = tvDesOld;
        this.tvDesClick = tvDesClick;
        this.tvMiddleDate = tvMiddleDate;
        this.tvMiddleDestination = tvMiddleDestination;
        this.tvNickname = tvNickname;
        this.tvPersonCount = tvPersonCount;
        this.tvReferenceRoute = tvReferenceRoute;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityHeadTravelDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params until it is added to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHeadTravelDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // addView below does the attaching, not the inflater, so attachToParent true with a null
        // parent throws a NullPointerException there.
        View root = inflater.inflate(R.layout.activity_head_travel_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHeadTravelDetailBinding bind(@NonNull View rootView) {
        // Each step assigns id before its lookup and enters the next if only when the view is
        // found. On any miss, control falls out of the nesting to the throw with id still naming
        // that step's view. For example, if the first eight lookups succeed and
        // ll_travel_detail_hobbytype is absent, the exception names ll_travel_detail_hobbytype and
        // no later ID is tried.
        int id;
        id = R.id.ci_travel_detail_bandle_indicators;
        // findChildViewById searches beneath rootView and the result type is taken from the
        // variable, so a view of an incompatible type under this ID fails with ClassCastException
        // instead of returning null.
        CircleIndicator ciIndicators = ViewBindings.findChildViewById(rootView, id);
        if (ciIndicators != null) {
            id = R.id.iv_headtravel_detail_pmore;
            ImageView ivPmore = ViewBindings.findChildViewById(rootView, id);
            if (ivPmore != null) {
                id = R.id.iv_travel_detail_headphoto;
                ImageView ivHeadphoto = ViewBindings.findChildViewById(rootView, id);
                if (ivHeadphoto != null) {
                    id = R.id.iv_travel_detail_top_pic_list;
                    // The result is assigned to a RelativeLayout, so the layout's view for this ID
                    // must be a RelativeLayout or a subclass.
                    RelativeLayout topPicList = ViewBindings.findChildViewById(rootView, id);
                    if (topPicList != null) {
                        id = R.id.ll_head_travel_detail_teammember;
                        LinearLayout llTeammember = ViewBindings.findChildViewById(rootView, id);
                        if (llTeammember != null) {
                            id = R.id.ll_travel_detail_bottom;
                            LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
                            if (llBottom != null) {
                                id = R.id.ll_travel_detail_date;
                                LinearLayout llDate = ViewBindings.findChildViewById(rootView, id);
                                if (llDate != null) {
                                    id = R.id.ll_travel_detail_destination;
                                    LinearLayout llDestination = ViewBindings.findChildViewById(rootView, id);
                                    if (llDestination != null) {
                                        id = R.id.ll_travel_detail_hobbytype;
                                        LinearLayout llHobbytype = ViewBindings.findChildViewById(rootView, id);
                                        if (llHobbytype != null) {
                                            id = R.id.ll_travel_detail_recomment_route;
                                            // The ID spelling recomment_route differs from the
                                            // field name llRecommendRoute; renaming either side
                                            // breaks this lookup.
                                            LinearLayout llRecommendRoute = ViewBindings.findChildViewById(rootView, id);
                                            if (llRecommendRoute != null) {
                                                id = R.id.rl_travel_detail_middle;
                                                RelativeLayout rlMiddle = ViewBindings.findChildViewById(rootView, id);
                                                if (rlMiddle != null) {
                                                    id = R.id.rl_travel_detail_person;
                                                    RelativeLayout rlPerson = ViewBindings.findChildViewById(rootView, id);
                                                    if (rlPerson != null) {
                                                        id = R.id.rv_travel_item_pic_bac;
                                                        // picBackground and desLayout below come from IDs
                                                        // with rv_ and tl_ prefixes, yet both are held as
                                                        // RelativeLayout.
                                                        RelativeLayout picBackground = ViewBindings.findChildViewById(rootView, id);
                                                        if (picBackground != null) {
                                                            id = R.id.tl_travel_detail_des;
                                                            RelativeLayout desLayout = ViewBindings.findChildViewById(rootView, id);
                                                            if (desLayout != null) {
                                                                id = R.id.tv_head_travel_detail_status;
                                                                TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
                                                                if (tvStatus != null) {
                                                                    id = R.id.tv_travel_detail_des;
                                                                    TextView tvDes = ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvDes != null) {
                                                                        id = R.id.tv_travel_detail_desold;
                                                                        TextView tvDesOld = ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvDesOld != null) {
                                                                            id = R.id.tv_travel_detail_head_des_click;
                                                                            TextView tvDesClick = ViewBindings.findChildViewById(rootView, id);
                                                                            if (tvDesClick != null) {
                                                                                id = R.id.tv_travel_detail_middle_date;
                                                                                TextView tvMiddleDate = ViewBindings.findChildViewById(rootView, id);
                                                                                if (tvMiddleDate != null) {
                                                                                    id = R.id.tv_travel_detail_middle_destination;
                                                                                    TextView tvMiddleDestination = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tvMiddleDestination != null) {
                                                                                        id = R.id.tv_travel_detail_nickname;
                                                                                        TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tvNickname != null) {
                                                                                            id = R.id.tv_travel_detail_person_count;
                                                                                            TextView tvPersonCount = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (tvPersonCount != null) {
                                                                                                // Note the traveldetail spelling; it must match the
                                                                                                // layout ID exactly or this lookup returns null and
                                                                                                // bind throws.
                                                                                                id = R.id.tv_traveldetail_reference_route;
                                                                                                TextView tvReferenceRoute = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvReferenceRoute != null) {
                                                                                                    id = R.id.view_line;
                                                                                                    // Any View type passes this check because the
                                                                                                    // variable is a plain View.
                                                                                                    View viewLine = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (viewLine != null) {
                                                                                                        id = R.id.vp_travel_detail_bandle_viewpagers;
                                                                                                        // The pager is checked last, so a layout lacking
                                                                                                        // only the pager still runs all 24 earlier lookups
                                                                                                        // before failing on this ID.
                                                                                                        AutoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (viewPager != null) {
                                                                                                            // The root must be a RelativeLayout or this cast
                                                                                                            // throws. The arguments must match the constructor
                                                                                                            // order, with viewPager last.
                                                                                                            return new ActivityHeadTravelDetailBinding((RelativeLayout) rootView,
                                                                                                                    ciIndicators, ivPmore, ivHeadphoto, topPicList, llTeammember,
                                                                                                                    llBottom, llDate, llDestination, llHobbytype, llRecommendRoute, rlMiddle,
                                                                                                                    rlPerson, picBackground, desLayout, tvStatus, tvDes, tvDesOld, tvDesClick,
                                                                                                                    tvMiddleDate, tvMiddleDestination, tvNickname, tvPersonCount, tvReferenceRoute,
                                                                                                                    viewLine, viewPager);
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
        }
        // Reached from any level of the nesting when a lookup returned null; getResourceName turns
        // the held int ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
