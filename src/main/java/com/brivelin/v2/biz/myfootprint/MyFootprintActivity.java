/*
 * Shows the user's footprint summary as a two-column grid with pull-to-refresh. onCreate wires the
 * refresh listener and builds the adapter, whose click callback routes each item by its tag to
 * another screen. It then calls loadData, which turns on the refresh indicator, enqueues the
 * summary request, swaps the adapter data on success and turns the indicator off in onFinish.
 * Pull-to-refresh reruns the same path. Views are looked up through a per-activity cache map, and
 * the API client is resolved lazily on first use.
 */
package com.brivelin.v2.biz.myfootprint;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.v2.APIService;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.biz.album.AlbumListAdapter;
import com.brivelin.v2.entity.ResponseMineFootprintItem;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

public final class MyFootprintActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final Launcher companion = new Launcher(null);

    /**
     * Assigned in onCreate, so it reads null before then, and onCreate overwrites any adapter
     * passed to setAdapter earlier.
     */
    @NotNull
    public AlbumListAdapter adapter;

    /**
     * The first getApiService call runs ApiServiceProvider.invoke, and later calls reuse the
     * stored client.
     */
    @NotNull
    private final Lazy apiService$delegate = LazyKt.lazy(ApiServiceProvider.INSTANCE);
    /**
     * Maps view ids to views; it is created on the first cached lookup.
     */
    private HashMap $_$_findViewCache;

    public final void setAdapter(@NotNull AlbumListAdapter adapter) {
        this.adapter = adapter;
    }

    @NotNull
    public final AlbumListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack();
        setTitle("我的脚印");

        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefresh)).setOnRefreshListener(this);

        // The click callback receives the tapped item, routes it, and returns Unit because the
        // adapter expects a one-argument function.
        adapter = new AlbumListAdapter(new Function1() {
            @Override
            public Object invoke(Object o) {
                handleItem((ResponseMineFootprintItem) o);
                return Unit.INSTANCE;
            }

            public final void handleItem(@NotNull ResponseMineFootprintItem it) {
                // Each comparison calls equals on the literal, so a null tag matches none of them
                // and falls through to the tag screen. "all" opens the combined list with
                // "video,pic" and no title. "video" and "pic" pass their type plus the item title.
                // "region" opens the map screen.
                if ("all".equals(it.getTag())) {
                    MyFootprintWithAllActivity.Companion.launch(MyFootprintActivity.this, "video,pic");
                } else if ("video".equals(it.getTag())) {
                    MyFootprintWithAllActivity.Companion.launch(MyFootprintActivity.this, "video", it.getTitle());
                } else if ("pic".equals(it.getTag())) {
                    MyFootprintWithAllActivity.Companion.launch(MyFootprintActivity.this, "pic", it.getTitle());
                } else if ("region".equals(it.getTag())) {
                    MyFootprintRegionActivity.companion.launch(MyFootprintActivity.this);
                } else {
                    // mask 8 leaves the fourth launch argument at its default value
                    MyFootprintWithTagActivity.Launcher.launch$default(MyFootprintWithTagActivity.launcher,
                            MyFootprintActivity.this, it.getTitle(), it.getTag(), null, 8, null);
                }
            }
        });

        // The span count of 2 gives two grid columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is attached before loadData, so the later setData and notify calls update
        // the visible list.
        recyclerView.setAdapter(adapter);

        loadData();
    }

    private void loadData() {
        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefresh)).setRefreshing(true);
        Call<ResponseDataT<ArrayList<ResponseMineFootprintItem>>> request = getApiService().getFootprintMineAbstract();
        // Callbacks run asynchronously; onSuccess casts the untyped result back to the response
        // type and hands it to handleResponse.
        request.enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ResponseDataT) o);
            }

            // Shows the empty view when CollectionUtils.isEmpty reports the data empty, and hides
            // it otherwise. The whole list is then replaced and fully redrawn.
            public void handleResponse(@NotNull ResponseDataT<ArrayList<ResponseMineFootprintItem>> response) {
                ((LinearLayout) _$_findCachedViewById(R.id.emptyView))
                        .setVisibility(CollectionUtils.isEmpty(response.getData()) ? View.VISIBLE : View.GONE);
                adapter.setData(response.getData());
                adapter.notifyDataSetChanged();
            }

            // Turns off the refresh indicator that loadData switched on before enqueueing.
            @Override
            public void onFinish() {
                ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeRefresh)).setRefreshing(false);
            }
        });
        // Each call to loadData, including each refresh, adds another request to the inherited
        // callList.
        callList.add(request);
    }

    @Override
    public void onRefresh() {
        // A pull gesture issues a new full request; the previous request is not cancelled here.
        loadData();
    }

    /**
     * On the first lookup of an id, findViewById runs and its result is stored. A null result is
     * also stored, but because get then returns null, that id is looked up again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this.$_$_findViewCache == null) {
            this.$_$_findViewCache = new HashMap();
        }
        View view = (View) ($_$_findViewCache.get(i));
        if (view == null) {
            view = this.findViewById(i);
            $_$_findViewCache.put(i, view);
        }

        return view;
    }

    /**
     * After clearing, the next lookups query the view hierarchy again.
     */
    public void _$_clearFindViewByIdCache() {
        if ($_$_findViewCache != null) {
            this.$_$_findViewCache.clear();
        }
    }

    @NotNull
    public final APIService getApiService() {
        Lazy lazy = this.apiService$delegate;
        return (APIService) lazy.getValue();
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.v2_activity_myfootprint;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context is ignored; otherwise the activity starts with no intent extras, since
         * the Pair array is empty.
         */
        public final void launch(@Nullable Context context) {
            if (context != null) {
                context.startActivity(AnkoInternals.createIntent(context, MyFootprintActivity.class, new Pair[0]));
            }
        }
    }
}
