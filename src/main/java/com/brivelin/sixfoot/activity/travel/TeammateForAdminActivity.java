/*
 * Shows a route's approved team members and its members waiting for review in two lists, and sends
 * an admin's remove, refuse or pass actions to the server. onCreate reads routeId, binds the
 * views, builds both adapters and lists in initViews, then registers on EventBus, and onStart
 * fetches both lists. Each row action arrives as an event and sends one request with routeId and
 * the member id. On success it edits the local lists and resets the adapter items instead of
 * reloading.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.travel.TeammateForAddedAdapter;
import com.brivelin.sixfoot.adapters.travel.TeammateForWaitAddAdapter;
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberAccessOrRefuseBean;
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;
import com.brivelin.sixfoot.http.response.ResponseAllTeamMemberExamine;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 队员管理Acitvity
 */
public class TeammateForAdminActivity extends BaseToolbarActivity {

    /**
     * Set by ButterKnife.bind in onCreate and nulled by unbinder.unbind in onDestroy, so they can
     * only be used between those two calls.
     */
    ListView xl_teammate_added;
    ListView xl_teammate_waitadd;

	private String routeId;

    private TeammateForWaitAddAdapter waitAdapter;
    private TeammateForAddedAdapter addedAdapter;
    Unbinder unbinder;
    /**
     * Raw backing lists handed to the adapters. They are created once in initViews and then
     * cleared and refilled in place, so every handler below edits the same list objects the
     * adapters were given.
     */
    private List members;
    private List waitingMembers;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_teammate_foradmin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        // Requires the intent to carry extras; if getExtras returns null, this call throws before
        // anything is bound.
        routeId = bundle.getString("routeId");

        setTitle("队员管理");
        showBack();

        // Binding must come before initViews, which calls methods on both bound ListViews.
        unbinder = ButterKnife.bind(this);

        initViews();
        // The rows' pass / refuse / remove buttons post their member on EventBus; the
        // onEventMainThread methods below answer them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on the first start and after every return from the stopped state. Both
        // lists are re-fetched from the server each time, replacing any local edits made by the
        // event handlers.
        loadMembers();
    }

    /**
     * 加载所有成员，包括已通过和待审核
     */
    private void loadMembers() {
        showLoadingDialog();
        // The request runs on the io scheduler, and observeOn delivers onSuccess and onFinish on
        // the main thread, where the adapters may be changed.
        SixfootFactory.getService(IServicePlace.class)
                .getTravelTeamMemberForAdmin(routeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleExamine((ResponseAllTeamMemberExamine)o);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    public void handleExamine(ResponseAllTeamMemberExamine examine) {
                        // A null response or null data leaves both lists unchanged.
                        if(examine != null && examine.data != null) {
                            refreshLists(examine);
                            dismissLoadingDialog();
                        }
                    }
                });
    }

    /**
     * clear then addAll keeps the same two list objects. data.members and data.waiting must be
     * non-null, or addAll throws.
     */
    private void refreshLists(ResponseAllTeamMemberExamine examine) {
        members.clear();
        waitingMembers.clear();
        members.addAll(examine.data.members);
        waitingMembers.addAll(examine.data.waiting);
        addedAdapter.setItems(members);
        waitAdapter.setItems(waitingMembers);
    }

    private void initViews() {
        xl_teammate_added.setDividerHeight(0);
        xl_teammate_waitadd.setDividerHeight(0);
        addedAdapter = new TeammateForAddedAdapter(this);
        xl_teammate_added.setAdapter(addedAdapter);
        waitAdapter = new TeammateForWaitAddAdapter(this);
        xl_teammate_waitadd.setAdapter(waitAdapter);
        members = new ArrayList();
        waitingMembers = new ArrayList();
    }

    /**
     * Handles a remove event from an approved row by sending memberRemove for routeId and the
     * member's id. On success it takes the bean out of members by equals and resets the added
     * adapter; if no equal bean is found, members is unchanged.
     */
    public void onEventMainThread(final ResponseTeamMemberBean bean) {
        SixfootFactory.getService(IServicePlace.class)
                .memberRemove(routeId, bean.member.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {

                    @Override
                    public void onSuccess(Object o) {
                        removeMember((ResponseBase<String>) o);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void removeMember(ResponseBase<String> base) {
                        members.remove(bean);
                        addedAdapter.setItems(members);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further events from being delivered to this activity while it
        // is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        unbinder.unbind();
    }

    public void onEventMainThread(final ResponseTeamMemberAccessOrRefuseBean refuseOrAccess) {
        // type 0 refuses and type 1 passes the wrapped waiting member; any other type sends
        // nothing. Both requests carry routeId and that member's id.
        if (0 == refuseOrAccess.type) {
            SixfootFactory.getService(IServicePlace.class)
                    .applyRefuse(routeId, refuseOrAccess.mResponseTeamMemberBean.member.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SixfootObservable() {

                        @Override
                        public void onSuccess(Object o) {
                            removeWaitingMember((ResponseBase<String>) o);
                        }

                        @Override
                        public void onFinish() {

                        }

                        // A refused member is only taken out of the waiting list.
                        public void removeWaitingMember(ResponseBase<String> base) {
                            waitingMembers.remove(refuseOrAccess.mResponseTeamMemberBean);
                            waitAdapter.setItems(waitingMembers);
                        }
                    });

        } else if (1 == refuseOrAccess.type) {

            SixfootFactory.getService(IServicePlace.class)
                    .applyPass(routeId, refuseOrAccess.mResponseTeamMemberBean.member.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SixfootObservable() {

                        @Override
                        public void onSuccess(Object o) {
                            acceptWaitingMember((ResponseBase<String>) o);
                        }

                        @Override
                        public void onFinish() {

                        }

                        // Passing moves the same bean from waiting to the end of members. It shows
                        // last in the approved list until the next loadMembers replaces both lists
                        // with the server's order.
                        public void acceptWaitingMember(ResponseBase<String> base) {
                            waitingMembers.remove(refuseOrAccess.mResponseTeamMemberBean);
                            waitAdapter.setItems(waitingMembers);
                            members.add(refuseOrAccess.mResponseTeamMemberBean);
                            addedAdapter.setItems(members);
                        }
                    });

        }
    }
}
