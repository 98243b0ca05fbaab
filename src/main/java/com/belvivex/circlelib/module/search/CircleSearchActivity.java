/*
 * Runs the circle search screen: a search action captures the typed keyword, resets paging and
 * requests page 0 of COUNT circles, and the endless recycler's load-more callback requests later
 * pages through the same search method. mPage and mSearchText are shared by the editor action,
 * onLoadMoreData and search, so load-more pages reuse the keyword captured at the last explicit
 * search. When the server replies with the "推荐成功" message on a first search, the recycler is
 * hidden and a ListView with a header shows the returned circles instead. Tapping a result opens
 * the circle's detail or, in share mode, first posts a share target to that circle.
 */
package com.belvivex.circlelib.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiHelper;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.model.CircleMyCircle;
import com.belvivex.circlelib.module.all.CircleAllAdapter_new;
import com.belvivex.circlelib.module.detail.CircleDetailNewActivity;
import com.belvivex.circlelib.utils.CircleAppUtil;
import com.belvivex.circlelib.utils.CircleTinyPref;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

public class CircleSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, EndLessListener {

    /**
     * Page size sent with every search request.
     */
    public static final int COUNT = 10;

    /**
     * Page index for the next request; reset to 0 on each new search and replaced by the
     * recycler's page in onLoadMoreData.
     */
    private int mPage = 0;
    private boolean isAdding = false;

    EndLessRecyclerView mRecyclerSearch;
    EditText mSearchView;
    ImageView mCloseSearch;
    TextView mCancel;
    ListView mListView;
    private CircleAllAdapter_new mAdapter;
    private CircleSearchEmptyAdapter mEmptyAdapter;
    /**
     * Keyword captured when a new search starts; load-more requests reuse it even if the edit text
     * has changed since.
     */
    private String mSearchText;
    /**
     * Read from the launch extras; when true, tapping a result shares to that circle instead of
     * opening its detail.
     */
    private boolean isShare;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context; the flag travels
     * in the extras under "isShare", which onCreate reads back.
     */
    public static void launch(Context context,boolean isShare) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShare",isShare);
        Intent intent = new Intent(context, CircleSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.circle_activity_search);

        mRecyclerSearch = findViewById(R.id.recycle_search);
        mSearchView = findViewById(R.id.et_search);
        mCloseSearch = findViewById(R.id.iv_close_search);
        mCancel = findViewById(R.id.tv_cancel);
        mListView = findViewById(R.id.list_view);

        // Without extras isShare stays false, so taps open the detail screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            isShare = bundle.getBoolean("isShare",false);
        }
        // The views must be bound before intiView, which configures and wires them.
        intiView();

    }

    private void intiView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Paging starts at 0, the same index mPage uses for the first request.
        mRecyclerSearch.setStartPageIndex(0);
        mRecyclerSearch.setVisibleThreshold(1);
        mRecyclerSearch.setLayoutManager(layoutManager);
        mAdapter = new CircleAllAdapter_new(this);
        mRecyclerSearch.setAdapter(mAdapter);
        // This activity receives load-more callbacks; noMoreData detaches it and each new search
        // attaches it again.
        mRecyclerSearch.setEndLessListener(this);

        mAdapter.setOnItemClickListener(new CircleAllAdapter_new.OnItemClickListener() {
            @Override
            public void onJoinClick(View view, int position) {
                // Position indexes the adapter's current list; a null entry is ignored.
                CircleMyCircle myCircle = mAdapter.getList().get(position);
                if (myCircle != null) {
                    // need_apply 0 joins straight away; any other value goes through the apply
                    // request.
                    if (myCircle.need_apply == 0) {//不需要审核
                        CircleApiHelper.joinCircleNoApply(myCircle.getId());
                    } else {
                        CircleApiHelper.joinCircle(myCircle.getId());
                    }
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                CircleMyCircle myCircle = mAdapter.getList().get(position);
                if (myCircle == null) {
                    return;
                }
                // In share mode the loading dialog stays up until shareCircle's request finishes
                // or fails.
                if (isShare){
                    showLoadingDialog();
                    shareCircle(myCircle.getId());
                }else {
                    CircleDetailNewActivity.launch( CircleSearchActivity.this, myCircle.getId() );
                }

            }
        });

        mCancel.setOnClickListener(v -> finish());

        mCloseSearch.setOnClickListener(v -> mSearchView.setText(""));

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search action and the unspecified action start a search; the action is
                // consumed even when the key-down event is skipped.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A null event comes from the IME action itself; for key events only key-up
                    // searches, so one press does not send two requests.
                    if (event == null
                            || event.getAction() == KeyEvent.ACTION_UP) {
                        // Resets paging and reattaches the listener in case an earlier noMoreData
                        // removed it.
                        mPage = 0;
                        mRecyclerSearch.setStartPageIndex(0);
                        mRecyclerSearch.setEndLessListener(CircleSearchActivity.this);
                        search(true);
                        CircleAppUtil.hideSoftInput(v);
                    }
                    return true;
                }
                return false;
            }
        });

        initListView();
    }

    private void initListView() {
        // Inflated against the list but not attached, then added as a header, so ListView
        // positions are shifted by one; onItemClick subtracts it.
        View headView = LayoutInflater.from(this).inflate(R.layout.circle_vw_emty_search_header, mListView, false);
        mListView.addHeaderView(headView);
        mEmptyAdapter = new CircleSearchEmptyAdapter(this);
        mListView.setAdapter(mEmptyAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * isFirst true is a new search from the input box: text is checked, the keyword captured and
     * the loading dialog shown; false fetches page mPage with the stored keyword.
     */
    private void search(final boolean isFirst){

        if (isFirst) {
            // Empty input only shows a toast; no request is sent and the current results stay.
            if (TextUtils.isEmpty(mSearchView.getText().toString())) {
                ToastGlobal.showToast("搜索内容不能为空");
                return;
            }
            mSearchText = mSearchView.getText().toString();
            mAdapter.setKeyWord(mSearchText);
            showLoadingDialog();
        }

        // Copied into a final local so the callback tests the page that was requested, not
        // whatever mPage holds when the reply arrives.
        final int page = mPage;
        SixfootFactory.getService(CircleApiService.class)
                .getSearchList(page,COUNT,mSearchText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleMyCircle>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleMyCircle>> response) {
                        // Three outcomes: the recommendation message on a first search shows the
                        // suggestions list; the same message on load-more stops paging; any other
                        // reply fills the recycler.
                        if (response.msg.equals("推荐成功") && isFirst){
                            mRecyclerSearch.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            if (response.data != null) {
                                mEmptyAdapter.setList(response.data);
                            }
                        }else if (response.msg.equals("推荐成功") && !isFirst){
                            mRecyclerSearch.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            noMoreData();
                        }else {
                            mRecyclerSearch.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            if (response.data != null) {

                                // Example: a new search requests page 0 and setList replaces the
                                // list; onLoadMoreData(1) requests page 1 and addList appends up
                                // to 10 more, or an empty page calls noMoreData.
                                if (page ==0){
                                    mAdapter.setList(response.data);
                                }else {
                                    if (!response.data.isEmpty()){
                                        mRecyclerSearch.completeLoadMore();
                                        mAdapter.addList(response.data);
                                    }else {
                                        noMoreData();
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        isAdding = false;
                        dismissLoadingDialog();
                        noMoreData();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header occupies position 0, so the data index is one less than the list position.
        CircleMyCircle circle = mEmptyAdapter.getItem(position-1);
        if (circle!= null){
            CircleDetailNewActivity.launch( CircleSearchActivity.this, circle.getId());
        }
    }

    @Override
    public void onLoadMoreData(int currentPage) {
        // The recycler's page index becomes the page of the next request.
        mPage=currentPage;
        search(false);
    }

    /**
     * Ends the loading state and detaches the listener so no more onLoadMoreData calls arrive; the
     * editor action is what reattaches it.
     */
    public void noMoreData() {
        mRecyclerSearch.completeLoadMore();
        mRecyclerSearch.setEndLessListener(null);
    }

    /**
     * Posts data_type "2" and the target_id stored under "yb_share_id" in prefs (0 if absent) to
     * createTarget for this circle; success toasts and opens the circle's detail, and the dialog
     * is dismissed on finish or error.
     */
    private void shareCircle(long mCircleId){
        Map<String, String> body = new HashMap<>();
        body.put("data_type", "2");
        body.put("target_id", "" + CircleTinyPref.getInstance().getInt("yb_share_id", 0));
        SixfootFactory.getService(CircleApiService.class)
                .createTarget(mCircleId,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase response) {
                        ToastGlobal.showToast("添加成功");
                        CircleDetailNewActivity.launch( CircleSearchActivity.this, mCircleId);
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
}
