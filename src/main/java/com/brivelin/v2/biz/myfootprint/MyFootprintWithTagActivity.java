/*
 * Shows footprints grouped under one tag or region in a pull-to-refresh RecyclerView. Launcher
 * puts tag, title and region id into the intent extras "k", "t" and "r", which onCreate reads back
 * before it builds the adapter and calls loadData. loadData picks the endpoint from the tag and
 * turns the spinner on, and its callback fills the adapter and turns the spinner off. Opening the
 * guide stores the loaded items in a shared TripDataInstance, which onDestroy clears.
 */
package com.brivelin.v2.biz.myfootprint;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfootPro.biz.trip.FootprintGuideActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.v2.APIService;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.biz.album.AlbumWithTagListAdapter;
import com.brivelin.v2.entity.ResponseFootprintWithTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import f.b_2;
import f.d_2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MyFootprintWithTagActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MyFootprintWithTagActivity.class), "apiService", "getApiService()Lcom/brivelin/v2/APIService;"))};
    /**
     * Filled from the "k" extra in onCreate; the value "region" switches loadData to the region
     * endpoint.
     */
    @NotNull
    public String tag;
    /**
     * Filled from the "r" extra; sent with both endpoints and forwarded when a date item is
     * clicked.
     */
    @NotNull
    public String regionId;
    /**
     * Created in onCreate with the click and load handlers; the API callback replaces its list.
     */
    @NotNull
    public AlbumWithTagListAdapter adapter;
    /**
     * Created on the first guide launch and cleared in onDestroy; stays null if the guide is never
     * opened.
     */
    @Nullable
    private TripDataInstance tripDataInstance;
    /**
     * Built on the first getApiService call through ApiServiceFactory and reused after that;
     * LazyKt.lazy synchronizes that first creation.
     */
    @NotNull
    private final Lazy apiService$delegate = LazyKt.lazy((Function0) ApiServiceFactory.INSTANCE);
    /**
     * Static entry point for starting this activity with the extras onCreate expects.
     */
    public static final Launcher launcher = new Launcher(null);
    private HashMap _$_findViewCache;

    public final void setTag(@NotNull String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "<set-?>");
        this.tag = tag;
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onCreate has set the tag.
     */
    @NotNull
    public final String getTag() {
        String currentTag = this.tag;
        if(currentTag == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tag");
        }

        return currentTag;
    }

    public final void setRegionId(@NotNull String regionId) {
        Intrinsics.checkParameterIsNotNull(regionId, "<set-?>");
        this.regionId = regionId;
    }

    @NotNull
    public final String getRegionId() {
        String currentRegionId = this.regionId;
        if(currentRegionId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("regionId");
        }

        return currentRegionId;
    }

    public final void setTripDataInstance(@Nullable TripDataInstance tripDataInstance) {
        this.tripDataInstance = tripDataInstance;
    }

    @Nullable
    public final TripDataInstance getTripDataInstance() {
        return this.tripDataInstance;
    }

    public final void setAdapter(@NotNull AlbumWithTagListAdapter adapter) {
        Intrinsics.checkParameterIsNotNull(adapter, "<set-?>");
        this.adapter = adapter;
    }

    /**
     * Same check as getTag: reading before onCreate assigns the adapter throws.
     */
    @NotNull
    public final AlbumWithTagListAdapter getAdapter() {
        AlbumWithTagListAdapter currentAdapter = this.adapter;
        if(currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        return currentAdapter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showBack();
        // A missing "k" or "r" extra makes the following check throw, so the activity must be
        // started with both, as Launcher does.
        String extra = this.getIntent().getStringExtra("k");
        Intrinsics.checkExpressionValueIsNotNull(extra, "intent.getStringExtra(SixfootConstant.KEYWORD)");
        this.tag = extra;
        extra = this.getIntent().getStringExtra("r");
        Intrinsics.checkExpressionValueIsNotNull(extra, "intent.getStringExtra(SixfootConstant.REGION)");
        this.regionId = extra;
        this.setTitle(this.getIntent().getStringExtra("t"));
        ((SwipeRefreshLayout)this._$_findCachedViewById(R.id.swipeRefresh)).setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)this);
      Function1 onTagItemClickHandler = (Function1)(new Function1() {
         public Object invoke(Object item) {
           this.onTagClicked((ResponseFootprintWithTag)item);
            return Unit.INSTANCE;
         }

         public final void onTagClicked(@NotNull ResponseFootprintWithTag it) {
           Intrinsics.checkParameterIsNotNull(it, "it");
            // Empty or null link_data opens the date view with the item's date string, date and
            // this region id; otherwise the item's tag and link_data are passed with an empty
            // region id.
            if(TextUtils.isEmpty((CharSequence)it.getLink_data())) {
                MyFootprintWithAllActivity.launcher.launch((Context)MyFootprintWithTagActivity.this, it.getDate_str(), it.getDate(), MyFootprintWithTagActivity.this.getRegionId());
            } else {
                MyFootprintWithAllActivity.launcher.launch((Context)MyFootprintWithTagActivity.this, it.getTag(), it.getLink_data(), "");
            }

         }
      });
      // Handed to the adapter; it takes a footprint list and a position and opens the guide at
      // that position.
      Function2 onItemsLoadedHandler = (Function2)(new Function2() {
         public Object invoke(Object items, Object position) {
           this.onItemsLoaded((List)items, ((Number)position).intValue());
            return Unit.INSTANCE;
         }

         public final void onItemsLoaded(@NotNull List<? extends ResponseFootprintDetail> items, int position) {
           Intrinsics.checkParameterIsNotNull(items, "items");
            // Creates the shared TripDataInstance only once per activity and registers it as the
            // global instance, so later guide opens reuse it.
            if(MyFootprintWithTagActivity.this.getTripDataInstance() == null) {
                MyFootprintWithTagActivity.this.setTripDataInstance(TripDataInstance.create());
                TripDataInstance.setInstance(MyFootprintWithTagActivity.this.getTripDataInstance());
            }

            TripDataInstance tripData = MyFootprintWithTagActivity.this.getTripDataInstance();
            if(tripData != null) {
                MutableLiveData footprintDetails = tripData.footprintDetails;
                if(footprintDetails != null) {
                    // The items go into the LiveData before FootprintGuideActivity is launched, so
                    // the list is in place when the guide starts.
                    footprintDetails.setValue(items);
                }
            }

            FootprintGuideActivity.launch((Context)MyFootprintWithTagActivity.this, position);
         }
      });
        // The adapter must be assigned before setAdapter and loadData, because the API callback
        // reads it through getAdapter, which throws while it is unset.
        this.adapter = new AlbumWithTagListAdapter((Function1)onTagItemClickHandler, (Function2)onItemsLoadedHandler);
        RecyclerView recyclerView = (RecyclerView)this._$_findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager((Context)this)));
        recyclerView = (RecyclerView)this._$_findCachedViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        AlbumWithTagListAdapter currentAdapter = this.adapter;
        if(currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        recyclerView.setAdapter((RecyclerView.Adapter)currentAdapter);
        // First load; later loads come from the swipe gesture through onRefresh.
        this.loadData();
    }

    /**
     * Each call sends a fresh request and on success replaces the adapter's whole list, so
     * repeated refreshes do not duplicate items.
     */
    private final void loadData() {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)this._$_findCachedViewById(R.id.swipeRefresh);
        Intrinsics.checkExpressionValueIsNotNull(swipeRefresh, "swipeRefresh");
        // The spinner shows for both the first load and refreshes; the callback's onFinish hides
        // it.
        swipeRefresh.setRefreshing(true);
        String currentTag = this.tag;
        if(currentTag == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tag");
        }

        b_2 call;
        // Example: tag "region" with regionId "12" requests the region range endpoint; any other
        // tag goes to getFootprintMineWithType with both tag and region id.
        if("region".equals(currentTag)) {
            APIService service = this.getApiService();
            String currentRegionId = this.regionId;
            if(currentRegionId == null) {
                Intrinsics.throwUninitializedPropertyAccessException("regionId");
            }

            call = APIService.APIServiceDefaults.getFootprintMineWithRegionRange(service, currentRegionId, 0, 0, 6, null);
        } else {
            APIService service = this.getApiService();
            String typeTag = this.tag;
            if(typeTag == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tag");
            }

            String currentRegionId = this.regionId;
            if(currentRegionId == null) {
                Intrinsics.throwUninitializedPropertyAccessException("regionId");
            }

            call = service.getFootprintMineWithType(typeTag, currentRegionId);
        }

        // onSuccess casts the payload to a ResponseDataT holding a list of
        // ResponseFootprintWithTag.
        call.a((d_2)(new ApiCallback() {
         public void onSuccess(Object o) {
             this.handleResponse((ResponseDataT)o);
         }

         public void handleResponse(@NotNull ResponseDataT<ArrayList<ResponseFootprintWithTag>> response) {
           Intrinsics.checkParameterIsNotNull(response, "response");
            // setAlbumList swaps in the new data, and notifyDataSetChanged then redraws every row.
            MyFootprintWithTagActivity.this.getAdapter().setAlbumList((ArrayList)response.getData());
            MyFootprintWithTagActivity.this.getAdapter().notifyDataSetChanged();
         }

         public void onFinish() {
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)MyFootprintWithTagActivity.this._$_findCachedViewById(R.id.swipeRefresh);
            Intrinsics.checkExpressionValueIsNotNull(swipeRefresh, "swipeRefresh");
            // Turns off the spinner switched on at the start of loadData.
            swipeRefresh.setRefreshing(false);
         }
      }));
        // Records the call in callList once its callback is attached.
        callList.add(call);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same request and replaces the list with the new data.
        this.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a guide launch creates the instance, so clear() runs only when one exists.
        if(this.tripDataInstance != null) {
            TripDataInstance tripData = this.tripDataInstance;
            if(tripData != null) {
                tripData.clear();
            }
        }

    }

    /**
     * Looks each view up once and caches it by id; a null result is stored too, but because get
     * then returns null it is looked up again next time.
     */
    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @NotNull
    public final APIService getApiService() {
        // The first call runs ApiServiceFactory and caches the APIService; later calls return the
        // same object.
        Lazy lazy = this.apiService$delegate;
        KProperty property = $$delegatedProperties[0];
        return (APIService)lazy.getValue();
    }

    public void _$_clearFindViewByIdCache() {
        if(this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }


    @Override
    protected int setContentViewWithToolbar() {
        // Layout id for this screen; it must contain the swipeRefresh and recyclerView ids that
        // onCreate looks up.
        return R.layout.v2_activity_myfootprint_with_tag;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        // Uses an empty regionId when bit 8 of the defaults mask is set.
        public static void launch(Launcher launcher, Context context, String title, String tag, String regionId, int mask, Object unused) {
            // Example: mask 8 or 9 replaces regionId with an empty string, while mask 0 or 1 keeps
            // the given value.
            if((mask & 8) != 0) {
                regionId = "";
            }

            launcher.launch(context, title, tag, regionId);
        }

        /**
         * A null context does nothing, but a null title, tag or regionId throws before that check.
         */
        public final void launch(@Nullable Context context, @NotNull String title, @NotNull String tag, @NotNull String regionId) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            Intrinsics.checkParameterIsNotNull(regionId, "regionId");
            if(context != null) {
                // Keys match what onCreate reads: tag under "k", title under "t", regionId under
                // "r".
                Pair[] params = new Pair[]{TuplesKt.to("k", tag), TuplesKt.to("t", title), TuplesKt.to("r", regionId)};
                Intent intent = AnkoInternals.createIntent(context, MyFootprintWithTagActivity.class, params);
                context.startActivity(intent);
            }

        }
    }
}
