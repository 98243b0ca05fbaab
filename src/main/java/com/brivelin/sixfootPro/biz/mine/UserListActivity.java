package com.brivelin.sixfootPro.biz.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.v2.APIService;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;
import com.brivelin.v2.entity.ResponsePersonInfo;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

@Metadata(mv = {1, 1, 13}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000H\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u0000 %2\u00020\u00012\u00020\u00022\u00020\u0003:\u0001%B\u0005¢\u0006\u0002\u0010\u0004J\u0018\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u001a\u001a\u00020\u001bH\u0002J\b\u0010\u001c\u001a\u00020\u0017H\u0002J\u0010\u0010\u001d\u001a\u00020\u00172\u0006\u0010\u001e\u001a\u00020\u001bH\u0002J\u0012\u0010\u001f\u001a\u00020\u00172\b\u0010 \u001a\u0004\u0018\u00010!H\u0014J\u0010\u0010\"\u001a\u00020\u00172\u0006\u0010\u001e\u001a\u00020\u001bH\u0016J\b\u0010#\u001a\u00020\u0017H\u0016J\b\u0010$\u001a\u00020\u001bH\u0014R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086.\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u000b\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001a\u0010\u0010\u001a\u00020\u0011X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015¨\u0006&"}, d2 = {"Lcom/brivelin/sixfootPro/biz/mine/UserListActivity;", "Lcom/brivelin/sixfoot/lib/base/BaseToolbarActivity;", "Landroid/support/v4/widget/SwipeRefreshLayout$OnRefreshListener;", "Lsmoothendlesslibrary/EndLessListener;", "()V", "adapter", "Lcom/brivelin/sixfootPro/biz/mine/UserInfoAdapter;", "getAdapter", "()Lcom/brivelin/sixfootPro/biz/mine/UserInfoAdapter;", "setAdapter", "(Lcom/brivelin/sixfootPro/biz/mine/UserInfoAdapter;)V", "isFans", "", "()Z", "setFans", "(Z)V", "userId", "", "getUserId", "()J", "setUserId", "(J)V", "followOrUnFollowUser", "", "response", "Lcom/brivelin/v2/entity/ResponsePersonInfo;", "position", "", "initView", "loadData", "pageIndex", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onLoadMoreData", "onRefresh", "setContentViewWithToolbar", "Companion", "sixfoot_release"})
public final class UserListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, EndLessListener {
    public static final Companion companion = new Companion(null);
    @NotNull
    public UserInfoAdapter adapter;
    private HashMap viewCache;
    private long userId;
    private boolean isFans = true;

    @Metadata(mv = {1, 1, 13}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\t\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bJ\u0016\u0010\t\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b¨\u0006\n"}, d2 = {"Lcom/brivelin/sixfootPro/biz/mine/UserListActivity$Companion;", "", "()V", "launchForFans", "", "context", "Landroid/content/Context;", "uid", "", "launchForFollower", "sixfoot_release"})
    public static final class Companion {
        private Companion() {
        }

        public final void launchForFollower(@NotNull Context context, long j) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(AnkoInternals.createIntent(context, UserListActivity.class, new Pair[]{TuplesKt.to("uid", Long.valueOf(j)), TuplesKt.to("fans", Boolean.valueOf(false))}));
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void launchForFans(@NotNull Context context, long j) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(AnkoInternals.createIntent(context, UserListActivity.class, new Pair[]{TuplesKt.to("uid", Long.valueOf(j)), TuplesKt.to("fans", Boolean.valueOf(true))}));
        }
    }

    public final long getUserId() {
        return this.userId;
    }

    public final void setUserId(long j) {
        this.userId = j;
    }

    public final void setAdapter(@NotNull UserInfoAdapter userInfoAdapter) {
        Intrinsics.checkParameterIsNotNull(userInfoAdapter, "<set-?>");
        this.adapter = userInfoAdapter;
    }

    @NotNull
    public final UserInfoAdapter getAdapter() {
        UserInfoAdapter userInfoAdapter = this.adapter;
        if (userInfoAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        return userInfoAdapter;
    }

    public final void setFans(boolean z) {
        this.isFans = z;
    }

    public final boolean isFans() {
        return this.isFans;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.userId = getIntent().getLongExtra("uid", 0);
        this.isFans = getIntent().getBooleanExtra("fans", true);
        initView();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) _$_findCachedViewById(com.brivelin.sixfoot.R.id.swipeRefresh);
        Intrinsics.checkExpressionValueIsNotNull(swipeRefreshLayout, "swipeRefresh");
        swipeRefreshLayout.setRefreshing(true);
        loadData(0);
    }

    private final void initView() {
        showBack();
        setTitle(this.isFans ? "我的粉丝" : "我的关注");
        this.adapter = new UserInfoAdapter(new Function1<ResponsePersonInfo, Unit>() {
            // Opens the profile of the tapped user
            @Override
            public Unit invoke(ResponsePersonInfo it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                UserProfileActivity.Companion.launch(UserListActivity.this, it.getUser_id());
                return Unit.INSTANCE;
            }
        }, new Function2<ResponsePersonInfo, Integer, Unit>() {
            // Toggles following the user shown at this position
            @Override
            public Unit invoke(ResponsePersonInfo user, Integer position) {
                Intrinsics.checkParameterIsNotNull(user, "user");
                followOrUnFollowUser(user, position.intValue());
                return Unit.INSTANCE;
            }
        });
        EndLessRecyclerView endLessRecyclerView = (EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(endLessRecyclerView, "recyclerView");
        endLessRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SwipeRefreshLayout) _$_findCachedViewById(com.brivelin.sixfoot.R.id.swipeRefresh)).setOnRefreshListener(this);
        endLessRecyclerView = (EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(endLessRecyclerView, "recyclerView");
        UserInfoAdapter userInfoAdapter = this.adapter;
        if (userInfoAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        endLessRecyclerView.setAdapter(userInfoAdapter);
        ((EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView)).setEndLessListener((EndLessListener) this);
        ((EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView)).setStartPageIndex(0);
    }

    private final void loadData(int i) {
        Call<ResponseDataT<ArrayList<ResponsePersonInfo>>> f;
        // Mask 4 leaves the page size at the service's default
        if (this.isFans) {
            f = APIService.DefaultImpls.getUserFans$default(APIService.companion.getService(), this.userId, i, 0, 4, null);
        } else {
            f = APIService.DefaultImpls.getUserFollowing$default(APIService.companion.getService(), this.userId, i, 0, 4, null);
        }
        f.enqueue(new ApiCallback<ResponseDataT<ArrayList<ResponsePersonInfo>>>() {
            @Override
            public void onSuccess(@NotNull ResponseDataT<ArrayList<ResponsePersonInfo>> response) {
                Intrinsics.checkParameterIsNotNull(response, "response");
                EndLessRecyclerView endLessRecyclerView = (EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView);
                Intrinsics.checkExpressionValueIsNotNull(endLessRecyclerView, "recyclerView");
                if (endLessRecyclerView.getCurrentPageIndex() == 0) {
                    UserInfoAdapter userInfoAdapter = getAdapter();
                    ArrayList<ResponsePersonInfo> data = response.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data, "response.data");
                    userInfoAdapter.setData(data);
                } else {
                    UserInfoAdapter userInfoAdapter = getAdapter();
                    ArrayList<ResponsePersonInfo> data = response.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data, "response.data");
                    userInfoAdapter.addData(data);
                }
                // A full page means there may be more to load
                if (response.getData().size() >= APIService.companion.getDEFAULT_PAGE_SIZE()) {
                    ((EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView)).setEndLessListener((EndLessListener) UserListActivity.this);
                } else {
                    ((EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView)).setEndLessListener(null);
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseDataT<ArrayList<ResponsePersonInfo>>> call, @Nullable Throwable t) {
                super.onFailure(call, t);
                // A failed later page shows the footer's retry, which asks for the same page again.
                if (i > 0) {
                    ((EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView)).loadMoreError();
                }
            }

            @Override
            public void onFinish() {
                ((EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView)).completeLoadMore();
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) _$_findCachedViewById(com.brivelin.sixfoot.R.id.swipeRefresh);
                Intrinsics.checkExpressionValueIsNotNull(swipeRefreshLayout, "swipeRefresh");
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        ((EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView)).setStartPageIndex(0);
        ((EndLessRecyclerView) _$_findCachedViewById(com.brivelin.sixfoot.R.id.recyclerView)).setEndLessListener((EndLessListener) this);
        loadData(0);
    }

    @Override
    public void onLoadMoreData(int i) {
        loadData(i);
    }

    private final void followOrUnFollowUser(final ResponsePersonInfo responsePersonInfo, final int i) {
        Call<ResponseDataT<Object>> b;
        showLoadingDialog();
        if (responsePersonInfo.is_following()) {
            b = APIService.companion.getService().unfollowUser(responsePersonInfo.getUser_id());
        } else {
            b = APIService.companion.getService().followUser(responsePersonInfo.getUser_id());
        }
        b.enqueue(new ApiCallback<ResponseDataT<Object>>() {
            @Override
            public void onSuccess(@NotNull ResponseDataT<Object> rp) {
                Intrinsics.checkParameterIsNotNull(rp, "rp");
                responsePersonInfo.set_following(!responsePersonInfo.is_following());
                if (responsePersonInfo.is_following()) {
                    ToastGlobal.showToast("关注成功");
                } else {
                    ToastGlobal.showToast("取消关注成功");
                }
                getAdapter().notifyItemChanged(i);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
        this.callList.add(b);
    }

    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    protected int setContentViewWithToolbar() {
        return com.brivelin.sixfoot.R.layout.v2_activity_fans;
    }
}
