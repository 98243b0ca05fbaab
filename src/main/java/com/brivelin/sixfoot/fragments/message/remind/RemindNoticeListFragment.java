/*
 * A pull-to-refresh list of remind notices of one type, read from the fragment arguments. page2
 * counts pages from zero. reloadData resets it and loadPage increments it, and both then fetch
 * PAGE_SIZE notices. NoticeListObserver reads page2 to decide whether to replace or append the
 * result, so page2 must be set before each fetch.
 */
package com.brivelin.sixfoot.fragments.message.remind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.message.RemindNoticeBean;
import com.brivelin.sixfoot.fragments.message.remind.adapter.NoticeTripMessageAdapter;
import com.brivelin.sixfoot.http.service.IServiceIm;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.views.PullRefreshFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RemindNoticeListFragment extends PullRefreshFragment {


    private static final int PAGE_SIZE = 10;
    RemindNoticeBean notices;
    NoticeTripMessageAdapter adapter;
    private int noticeType;
    /**
     * Zero means the next result replaces the list; anything higher means it is appended.
     * NoticeListObserver reads this directly.
     */
    int page2=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            adapter = new NoticeTripMessageAdapter();
        }
        // Requires arguments holding the notice type, as RemindActivity supplies them.
        noticeType = getArguments().getInt(RemindActivity.EXTRA_NOTICE_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches only when no notices are held yet. A recreated view that still has notices skips
        // the request and keeps its current list.
        if(notices==null) {
            setRefreshing(true);
            refreshEmptyState();
        }
        setEmptyVisible(false);
        setPage(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void refreshEmptyState() {
        IServiceIm iserviceCommon = SixfootFactory.getService(IServiceIm.class);
        // Requests page page2 with PAGE_SIZE items. The result is delivered on the main thread so
        // the observer can update the adapter.
        iserviceCommon.getNoticeWithType(noticeType,page2,PAGE_SIZE).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new NoticeListObserver(this));
    }

    @Override
    protected void loadPage(int page) {
        // Ignores the page argument and advances its own counter before fetching. For example,
        // after a reload at 0, two calls request pages 1 and then 2.
        page2++;
        refreshEmptyState();
    }

    @Override
    protected void reloadData() {
        page2 = 0;
        refreshEmptyState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_list;
    }


}
