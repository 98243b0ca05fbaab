/*
 * Shows the people on one activity and, for an admin, lets them accept or refuse pending members.
 * Launch extras pick the id and the mode, and the mode decides the adapter and which presenter
 * call loads the list. The presenter reports back through the View methods, and remove or
 * addMember each trigger a full reload. Admin selections from the adapter are kept in selectMember
 * until a function button joins their ids and sends them.
 */
package com.belvivex.yuebanlib.module.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBMember;

import java.util.List;

public class YBActMemberActivity extends BaseToolbarActivity implements YBActMemberContract.View {
    @BindView(R2.id.recycle_people)
    RecyclerView recyclePeople;
    @BindView(R2.id.function_layout)
    LinearLayout functionLayout;

    private YBActMemberContract.Presenter mPresenter;
    private YBMemberAdminAdapter mAdminAdapter;
    private YBMemberAdapter mMemberAdapter;
    private int mCid;
    private boolean isAdmin;
    private List<YBMember> selectMember;

    /**
     * Both extras are read back in initView, so callers must pass the same keys.
     */
    public static void launch(Context context, int id, boolean isAdmin) {
        Intent intent = new Intent(context, YBActMemberActivity.class);
        intent.putExtra("cid", id);
        intent.putExtra("isAdmin", isAdmin);
        context.startActivity(intent);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_act_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("活动驴友");
        showBack();
        // Binding must come before initView, which uses recyclePeople and functionLayout.
        ButterKnife.bind(this);

        // The presenter is created before initView because initView asks it to load data.
        mPresenter = new YBActMemberPresenter(this);
        initView();
    }

    private void initView() {
        // A missing "cid" falls back to 0 and a missing "isAdmin" to false, which gives the plain
        // member view.
        mCid = getIntent().getIntExtra("cid", 0);
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);

        recyclePeople.setLayoutManager(new LinearLayoutManager(this));
        if (isAdmin) {
            mAdminAdapter = new YBMemberAdminAdapter(this);
            recyclePeople.setAdapter(mAdminAdapter);
            // The listener receives the adapter's current selection. The function bar is only
            // shown here, never hidden; it is hidden again when a button is pressed.
            mAdminAdapter.setItemClickListener(members -> {
                if (functionLayout.getVisibility() == View.GONE && members != null && !members.isEmpty()) {
                    functionLayout.setVisibility(View.VISIBLE);
                }
                selectMember = members;
            });
        } else {
            mMemberAdapter = new YBMemberAdapter(this);
            recyclePeople.setAdapter(mMemberAdapter);
        }
        // The dialog opened here is closed by hideLoading once the presenter's load finishes.
        showLoadingDialog();
        if (isAdmin) {
            mPresenter.getConfirmMembers(mCid);
        } else {
            mPresenter.getMembers(mCid);
        }
    }


    @Override
    public void showEmpty() {

    }

    @Override
    public void setMemberList(List<YBMember> list) {
        // The list goes to whichever adapter initView created for the current mode.
        if (isAdmin) {
            mAdminAdapter.setMemberList(list);
        } else {
            mMemberAdapter.setList(list);
        }
    }

    @Override
    public void setWaitList(List<YBMember> list) {
        // Only the admin load calls this, so mAdminAdapter exists whenever it runs.
        mAdminAdapter.setWaitList(list);
    }

    @Override
    public void remove(int position) {
        // The position argument is ignored; the adapter is emptied and the whole list is fetched
        // again, and that fetch closes the loading dialog.
        mAdminAdapter.clearList();
        if (isAdmin) {
            mPresenter.getConfirmMembers(mCid);
        } else {
            mPresenter.getMembers(mCid);
        }

    }

    @Override
    public void addMember(int position) {
        // Same as remove: the position is unused and the list reloads in full.
        mAdminAdapter.clearList();
        if (isAdmin) {
            mPresenter.getConfirmMembers(mCid);
        } else {
            mPresenter.getMembers(mCid);
        }

    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @OnClick({R2.id.tv_refuse, R2.id.tv_agree})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_refuse) {
            // Nothing is sent while no member is selected.
            if (selectMember == null || selectMember.isEmpty()) return;
            showLoadingDialog();
            functionLayout.setVisibility(View.GONE);
            // Builds a comma-separated id string, e.g. ids 5 and 9 give "5,9,", and the trailing
            // comma is then trimmed to "5,9".
            StringBuilder refuse = new StringBuilder();
            for (YBMember temp : selectMember) {
                refuse.append(temp.member.id).append(",");
            }
            // A non-empty selection always leaves at least one id plus a comma, so the length is
            // at least 2 here.
            if (refuse.length() > 1) {
                refuse.deleteCharAt(refuse.length() - 1);
            }
            mPresenter.refuse(mCid, refuse.toString());
        } else if (view.getId() == R.id.tv_agree) {
            if (selectMember == null || selectMember.isEmpty()) return;
            showLoadingDialog();
            functionLayout.setVisibility(View.GONE);
            StringBuilder runing = new StringBuilder();
            for (YBMember temp : selectMember) {
                runing.append(temp.member.id).append(",");
            }
            if (runing.length() > 1) {
                runing.deleteCharAt(runing.length() - 1);
            }
            mPresenter.agree(mCid, runing.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the presenter's view first makes pending network callbacks skip this finished
        // activity.
        mPresenter.destroyView();
        super.onDestroy();
    }
}
