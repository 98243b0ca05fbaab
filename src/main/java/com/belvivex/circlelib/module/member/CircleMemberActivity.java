/*
 * Shows the member list of one circle and, in admin mode, lets the user remove members and appoint
 * or revoke deputy admins. The circle id and admin flag come in through launch extras, and without
 * a valid id the screen closes at once. reqContent fetches the member details on an io thread and
 * hands them to CircleMemberAdapter on the main thread. The adapter's button taps come back
 * through onFunctionListener into deleteMember, addAdmin and deleteAdmin. Each of those posts the
 * user id for the current circle and, on success, reloads the whole list through reqContent.
 */
package com.belvivex.circlelib.module.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.model.CircleMemberDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CircleMemberActivity extends CircleBaseTitleActivity {

    /**
     * Extras key for the circle id. launch writes it and parseIntent reads it, using -1 as the
     * missing marker.
     */
    public static final String EXTRA_CID = "key_cid";

    RecyclerView mRecyclerView;

    private CircleMemberAdapter mAdapter;

    private long mCircleId;
    private boolean isAdmin;

    public static void launch(Context context, long circleId, boolean isAdmin) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_CID, circleId);
        bundle.putBoolean("admin", isAdmin);
        Intent intent = new Intent(context, CircleMemberActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_member);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_members);

        // The list is built and the first load started only after the extras yield a circle id.
        // Otherwise nothing is requested and the activity finishes.
        if (parseIntent()) {
            initView();
            showLoadingDialog();
            reqContent();
        } else {
            finish();
        }
    }

    /**
     * Returns false when there is no intent, no extras or no circle id, leaving mCircleId at -1 in
     * the last case. A genuine id of -1 is therefore also rejected. The admin flag defaults to
     * false.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }

        mCircleId = extras.getLong(EXTRA_CID, -1);
        if (mCircleId == -1) {
            return false;
        }
        isAdmin = extras.getBoolean("admin", false);
        return true;
    }

    private void initView() {
        setTitleMiddle("圈子成员");
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleDivider(R.color.circle_divider_color);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // The admin flag must reach the adapter before binding, since it decides whether rows show
        // the remove and appoint buttons.
        mAdapter = new CircleMemberAdapter(this);
        mAdapter.setAdmin(isAdmin);
        mRecyclerView.setAdapter(mAdapter);

        // Each callback gets the user id from the row the user tapped and forwards it to the
        // matching request below.
        mAdapter.setOnFuntionListener(new CircleMemberAdapter.onFunctionListener() {
            @Override
            public void removeMember(long uId) {
                deleteMember(uId);
            }

            @Override
            public void appoint(long uId) {
                addAdmin(uId);
            }

            @Override
            public void removeAdmin(long uId) {
                deleteAdmin(uId);
            }
        });
    }

    /**
     * The request runs on an io thread and its callbacks on the main thread, so adapter updates
     * and dialog dismissal happen on the UI thread. A null data body leaves the current list on
     * screen.
     */
    private void reqContent() {
        SixfootFactory.getService(CircleApiService.class)
                .getMemberList(mCircleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<CircleMemberDetail>>() {

                    @Override
                    public void onSuccess(ResponseBase<CircleMemberDetail> response) {
                        if (response.data != null) {
                            mAdapter.setData(response.data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                    }
                });


    }

    /**
     * Sends the member's id as a user_id form value for the current circle. No dismiss happens on
     * success here; the follow-up reqContent dismisses the loading dialog when the reload finishes
     * or fails. Only an error in this call dismisses it directly.
     */
    private void deleteMember(long memId) {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(memId));
        SixfootFactory.getService(CircleApiService.class)
                .removeMember(mCircleId, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase response) {
                        shortToast("已移除");
                        reqContent();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                    }
                });

    }

    /**
     * Same request shape and dialog handling as deleteMember, sent to the add-admin endpoint.
     */
    private void addAdmin(long memId) {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(memId));
        SixfootFactory.getService(CircleApiService.class)
                .addAdmin(mCircleId, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase response) {
                        shortToast("已添加为副管理员");
                        reqContent();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Revokes deputy admin status with the same user_id body. It is reached from the cancel button
     * in the header's deputy list.
     */
    private void deleteAdmin(long memId) {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(memId));
        SixfootFactory.getService(CircleApiService.class)
                .removeAdmin(mCircleId, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase response) {
                        shortToast("已取消副管理员身份");
                        reqContent();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                    }
                });
    }
}
