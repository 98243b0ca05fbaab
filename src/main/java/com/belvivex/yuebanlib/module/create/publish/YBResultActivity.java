/*
 * Shown after an outing is published. It lists the communities carried in the YBCreateResult so
 * the user can open or join them, share the outing to a circle, or open the outing itself. Item
 * taps start a circle detail screen by class name. Join taps go to YBResultPresenter, which calls
 * refreshList back after a direct join so the adapter updates that row. Sharing stores the outing
 * id in CircleTinyPref before opening the circle home screen with an "isShare" flag.
 */
package com.belvivex.yuebanlib.module.create.publish;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBCreateResult;
import com.belvivex.yuebanlib.module.detail.YBDetailActivity;
import com.belvivex.circlelib.utils.CircleTinyPref;

public class YBResultActivity extends BaseToolbarActivity implements YBResultContract.View {


    @BindView(R2.id.recycle_circle)
    RecyclerView recycleCircle;

    /**
     * Set from the intent in initView. Its community list fills the adapter, and its id is used
     * for sharing and for opening the outing.
     */
    private YBCreateResult mResult;

    private YBResultContract.Presenter mPresenter;

    private YBCircleAdapter mAdapter;

    public static void launch(Context context, YBCreateResult result) {
        Intent intent = new Intent(context, YBResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", result);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("发布约伴");
        ButterKnife.bind(this);

        mPresenter = new YBResultPresenter(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroyView();
        }
        super.onDestroy();
    }

    private void initView() {
        // Uses the same "result" key as launch. A null result closes the screen before the list is
        // built.
        mResult = getIntent().getExtras().getParcelable("result");

        if(mResult == null) {
            finish();
            return;
        }


        recycleCircle.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new YBCircleAdapter(this);
        recycleCircle.setAdapter(mAdapter);
        mAdapter.setList(mResult.community);

        mAdapter.setItemClickListener(new YBCircleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                Bundle bundle = new Bundle();
                // The int id is stored as a long under "key_cid" for the circle detail screen.
                bundle.putLong("key_cid", id);
                startActivity(YBResultActivity.this, "com.belvivex.circlelib.module.detail.CircleDetailNewActivity", bundle);
            }

            @Override
            public void onJoinClick(int need_apply, int id) {
                // A need_apply of 0 joins directly. Any other value sends a join request, and only
                // the direct join later refreshes the row.
                if (need_apply == 0) {
                    mPresenter.joinCircleNoApply(id);
                } else {
                    mPresenter.joinCircle(id);
                }
            }
        });

        // The list neither takes focus nor takes part in nested scrolling.
        recycleCircle.setFocusable(false);
        recycleCircle.setNestedScrollingEnabled(false);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void refreshList(int id) {
        // Called by the presenter only after a successful direct join, so the adapter can change
        // that circle's row.
        mAdapter.changeStatus(id);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Builds an explicit intent from this app's package name and a class name given as a string.
     * The class must be declared in the app, or startActivity throws ActivityNotFoundException.
     */
    public static void startActivity(Context context, String className, Bundle bundle) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @OnClick({R2.id.share_circle, R2.id.look_activity})
    public void onClick(View view) {
        if (view.getId() == R.id.share_circle) {
            //约伴，分享到圈子
            CircleTinyPref.getInstance().putInt("yb_share_id", mResult.id);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isShare", true);

            startActivity(this, "com.belvivex.circlelib.MyCircleHomeActivity", bundle);
        } else if (view.getId() == R.id.look_activity) {
            //查看活动
            YBDetailActivity.launch(this, mResult.id);
        }
    }
}
