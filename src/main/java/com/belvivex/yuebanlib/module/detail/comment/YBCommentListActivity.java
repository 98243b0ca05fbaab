/*
 * Screen that lists the comments for the id passed as the "cid" extra, with a box to post a
 * comment or a reply. onCreate binds the views, creates the presenter and calls initView, which
 * sets up the list and starts the first load. Tapping a row fills the box with "@name " and
 * remembers that comment's id, so the next send becomes a reply. Presenter callbacks switch
 * between the list and the empty text, and after a post the box is cleared and the list is
 * reloaded.
 */
package com.belvivex.yuebanlib.module.detail.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBComment;
import com.belvivex.circlelib.utils.CircleAppUtil;

import java.util.List;

public class YBCommentListActivity extends BaseToolbarActivity implements YBCommentContract.View,
        SwipeRefreshLayout.OnRefreshListener {
    private YBCommentContract.Presenter mPresenter;
    @BindView(R2.id.recycle_comment)
    RecyclerView recycleComment;
    @BindView(R2.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R2.id.tv_empty)
    TextView tvEmpty;
    @BindView(R2.id.et_comment)
    EditText etComment;
    @BindView(R2.id.tv_send_comment)
    TextView tvSendComment;

    /**
     * Falls back to 0 when the "cid" extra is missing.
     */
    private int mCid;
    private YBCommentAdapter mAdapter;
    /**
     * Set by a row tap and not reset after posting. A later send counts as a reply only while the
     * text still starts with replyStr.
     */
    private int replyId;
    private String replyStr;

    /**
     * The comment id travels in the "cid" extra that initView reads back.
     */
    public static void launch(Context activity, int cid) {
        Intent intent = new Intent(activity, YBCommentListActivity.class);
        intent.putExtra("cid", cid);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_comment_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("活动评论");
        showBack();
        // Binding has to happen before initView, which uses the bound views.
        ButterKnife.bind(this);
        mPresenter = new YBCommentPresenter(this);
        initView();
    }

    private void initView() {
        mCid = getIntent().getIntExtra("cid", 0);

        initSwipeRefresh();
        recycleComment.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new YBCommentAdapter(this);
        recycleComment.setAdapter(mAdapter);
        // The cursor is placed after the "@name " prefix and the keyboard is shown, so the user
        // types straight after the name.
        mAdapter.setItemClickListener((view, position)->{
            YBComment comment = mAdapter.getList().get(position);
            replyId = comment.id;
            replyStr = "@" + comment.commenter.name + " ";
            etComment.setText(replyStr);
            etComment.setSelection(replyStr.length());
            CircleAppUtil.showSoftInput(etComment);
        });
        // The first load shows no loading dialog; hideLoading later only stops whatever is
        // showing.
        mPresenter.getCommentList(mCid);

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is visible only while the box holds text. Clearing the box after
                // a post hides it again.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    tvSendComment.setVisibility(View.VISIBLE);
                } else {
                    tvSendComment.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initSwipeRefresh() {
        // The guard lets this run even when the layout has no refresh view.
        if (swipeLayout == null)
            return;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
    }

    @Override
    public void setList(List<YBComment> list) {
        mAdapter.setList(list);
    }

    @Override
    public void showContent() {
        swipeLayout.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void commentSuccess() {
        // Hides the keyboard, empties the box, then reloads so the new comment shows up.
        CircleAppUtil.hideSoftInput(etComment);
        etComment.setText("");
        mPresenter.getCommentList(mCid);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        // Stops the pull-to-refresh spinner as well as the dialog, because both loading paths end
        // here.
        if (swipeLayout != null)
            swipeLayout.setRefreshing(false);
        dismissLoadingDialog();
    }

    @Override
    public void showEmpty() {
        swipeLayout.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The view is detached before teardown, so presenter callbacks that arrive late are
        // dropped by their isActive checks.
        mPresenter.destroyView();
        super.onDestroy();
    }

    @OnClick(R2.id.tv_send_comment)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_send_comment) {
            // Guests are sent to login and nothing is posted.
            if (UserInfoInstance.instance.isGuestUser()) {
                WebViewWithToolBarActivity.navigationToLogin(this);
            } else {
                // The loading dialog opened here is closed by the presenter's onFinish calling
                // hideLoading.
                showLoading();
                String content = etComment.getText().toString();
                // With replyStr "@Tom " and the text "@Tom hello", the prefix is cut and "hello"
                // is sent as a reply to replyId. If the user edited the prefix away, the whole
                // text is sent as a plain comment instead.
                if (replyStr != null && content.startsWith(replyStr)) {
                    content = content.substring(replyStr.length());
                    mPresenter.replyComment(mCid, replyId, content);
                } else {
                    mPresenter.addComment(mCid, content);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh simply reloads the whole list.
        mPresenter.getCommentList(mCid);
    }
}
