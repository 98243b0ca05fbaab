/*
 * Shows nearby tracks in a pull-to-refresh list and reacts to callbacks from the near manager.
 * onViewCreated builds the poi and near managers, registers the fragment as their listener, loads
 * page 0 and wires up the list, the adapter and the pull listener. The results then chain
 * together: downloaded tracks lead to a list load, a list page leads to point downloads and an
 * adapter update, and downloaded points lead to a broadcast. The resumed flag, set in onResume and
 * cleared in onPause, mutes toasts and list updates while the fragment is not shown. The
 * refreshing flag stops pull-downs from overlapping.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.find.FindNearManager;
import com.brivelin.sixfoot.find.FindTrackLinstener;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.newepoch.ui.communal.AdapterOfMyTrack;
import com.brivelin.sixfoot.newepoch.ui.communal.TrackDetailAll;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近行程的视图
 */
public class AroundOfFindFragment extends Fragment implements DialogInterface.OnKeyListener, AdapterView.OnItemClickListener, FindTrackLinstener {
    private static final String tag = Log.getTag(AroundOfFindFragment.class, false);

    /**
     * ButterKnife.inject fills this in onCreateView, so it is null before the view exists;
     * onViewCreated and every pull-complete call depend on it.
     */
    PullToRefreshListView pullListView;

    /**
     * The inner list of pullListView, taken in onViewCreated; the page-0 runnable swaps its
     * adapter.
     */
    ListView listView;
    private CustomProgressBar progressBar;

    //执行下载的管理
    FindNearManager nearManager;
    PoiManager poiManager;
    LastLocationFinder locationFinder;
    //首次加载
    boolean firstLoad=true;
    //是否处于resume状态
    boolean resumed = false;
    /**
     * Replaced on every page-0 result and added to for later pages.
     */
    AdapterOfMyTrack trackAdapter;

    /**
     * 是否在刷新
     */
    private boolean refreshing = false;

    private void createProgressBar() {
        progressBar = new CustomProgressBar(getActivity());
    }

    /**
     * 显示 进行下载时的信息提示
     */
    final void showProgress() {
        if (progressBar == null) {
            createProgressBar();
        }
        progressBar.show();
    }

    /**
     * 重新刷新轨迹
     */
    final void refreshTracks() {
        LogAbout.logInfo("AroundOfFindFragment", "执行trackRefresh");
        // The flag is cleared only in hideProgress, which runs on results, errors, the page
        // runnable and onPause.
        if (!refreshing) {
            refreshing = true;
            nearManager.startNearSearch(0, locationFinder);
        }
    }

    /**
     * 更新刷新时间信息
     */
    private void updateLastUpdatedLabel() {
        // Called only from onViewCreated, so the label shows when the view was set up.
        String label = StringUtils.formatTimeOfDay(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(label);
    }

    /**
     * 刷新完毕后，应调用该方法来设置
     * 状态为不刷新。否则，下次不起用刷新了
     */
    final void hideProgress() {
        // refreshing is cleared even when there is no bar, which lets refreshTracks start again.
        if (progressBar != null)
            progressBar.dismiss();
        refreshing = false;
    }

    void bindItemClickListener() {
        listView.setOnItemClickListener(this);
    }

    /*============= FindTrackLinstener ===============*/
    /**
     * 发生错误的返回，均通过该接口返回给本用户
     *
     * @param e 错误码
     */
    @Override
    public void onResponseError(Response.ResponseCode e) {
        // Progress is hidden and refreshing is cleared even while paused, so a later pull-down can
        // still search.
        hideProgress();
        if (resumed) {
            switch (e) {
                case Timeout:
                    // Timeout uses the application toast; the other four codes each use their own
                    // long toast in the activity.
                    getActivity().runOnUiThread(new AroundOfFindFragment$8(this));
                    break;
                case NetworkError:
                    getActivity().runOnUiThread(new AroundOfFindFragment$9(this));
                    break;
                case Failed:
                    getActivity().runOnUiThread(new AroundOfFindFragment$10(this));
                    break;
                case NotFound:
                    getActivity().runOnUiThread(new AroundOfFindFragment$11(this));
                    break;
                case InternalError:
                    getActivity().runOnUiThread(new AroundOfFindFragment$12(this));
                    break;
                default:
                    break;
            }
            // Both directions are completed, because the error may answer either a pull-down or a
            // pull-up.
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onResult(ResultCode resultCode) {
        LogAbout.logDebug("AroundOfFindFragment", "notifyReslut ============= ResultCode resultCode");
        hideProgress();
        // Only SEARCH_ERROR, TRACK_DOWN_FAIL and GPS_NETWORK_FAIL show a toast; any other code
        // only ends both pulls, and nothing happens while paused.
        if (resumed) {
            switch (resultCode) {
                case SEARCH_ERROR:
                    if (resumed) {
                        getActivity().runOnUiThread(new AroundOfFindFragment$2(this));
                    }
                    break;
                case TRACK_DOWN_FAIL:
                    if (resumed) {
                        getActivity().runOnUiThread(new AroundOfFindFragment$3(this));
                    }
                    break;
                case GPS_NETWORK_FAIL:
                    if (resumed) {
                        getActivity().runOnUiThread(new AroundOfFindFragment$4(this));
                    }
                    break;
                default:
                    break;
            }
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onTrackResultWithData(ResultCode resultCode, Object... data) {

        // TRACKS_DOWN_SUCCESS loads the list page given in data[0], and TRACK_LIST shows that page
        // and starts its point downloads. TRACK_DOWN_SUCCESS broadcasts the TrackDetailAll action.
        switch (resultCode) {
            case TRACK_LIST:
                // For TRACK_LIST, data[0] must be an ArrayList of Track and data[1] an Integer
                // page index; any other shape throws.
                final List pageList = (ArrayList) data[0];
                final int pageIndex = (Integer) data[1];

                // While paused this case returns early, so neither the list nor the pull header
                // changes.
                if (resumed) {
                    // An empty page only shows the hint, then goes on to the refresh-complete
                    // calls at the end.
                    if (pageList.size() == 0) {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new AroundOfFindFragment$5(this));
                        break;
                    }

                    final FragmentActivity activity = getActivity();
                    // A missing activity returns before any work is done, and the pulls are left
                    // uncompleted.
                    if (activity==null){
                        Log.log(tag,"");
                        return;
                    }

                    // Point downloads run on a new thread while the adapter update goes to the UI
                    // thread; nothing orders the two.
                    new Thread(new AroundOfFindFragment$6(this, pageList)).start();
                    activity.runOnUiThread(new AroundOfFindFragment$7(this, pageIndex, activity, pageList));
                    break;
                }
                return;
            case TRACKS_DOWN_SUCCESS:
                nearManager.loadTrackList((Integer) data[0]);
                break;
            case TRACK_DOWN_SUCCESS:
                Log.log(tag, "成功下载轨迹点");
                // Sent through the application-wide local broadcast manager, and not gated on
                // resumed, so it is also sent while the fragment is paused.
                LocalBroadcastManager.getInstance(SixfootApp.getInstance()).sendBroadcast(new Intent("TrackDetailAll"));
                break;
            default:
                break;
        }

        // Reached by every case that breaks, including an empty TRACK_LIST page, but not by the
        // two early returns.
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
    }




    /*============= OnItemClickListener ===============*/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is treated as the track id: its points are requested and the same id goes to
        // TrackDetailAll as the trackid extra.
        nearManager.downloadTrack(id);
        Intent intent = new Intent(getActivity(), TrackDetailAll.class);
        intent.putExtra("trackid", id);
        startActivity(intent);
    }


    /*============= OnKeyListener ===============*/

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back cancels the downloads and ends both pulls; returning false leaves the key event
        // unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nearManager.cancelDownload();
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getString(R.string.around_track));
        // Until onResume runs, callbacks skip toasts and list updates; list pages that arrive
        // meanwhile are dropped, not queued.
        resumed = false;
        // Clearing refreshing here keeps a search still running at pause time from blocking the
        // next pull-down.
        hideProgress();
        LogAbout.logInfo("AroundOfFindFragment",
                "AroundOfFindFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(getActivity().getString(R.string.around_track));
        resumed = true;
        LogAbout.logInfo("AroundOfFindFragment",
                "AroundOfFindFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonResume");
        // Redraws the rows already in the adapter when the page comes back.
        if (trackAdapter != null)
            trackAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.around_find_layout, container, false);

        ButterKnife.inject(this, view);
        LogAbout.logInfo("AroundOfFindFragment",
                "AroundOfFindFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonCreateView");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogAbout.logInfo("AroundOfFindFragment", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        LogAbout.logInfo("AroundOfFindFragment",
                "AroundOfFindFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonDestroyView");
        super.onDestroyView();
        // nearManager is created only in onViewCreated, hence the null check before pending
        // downloads are cancelled.
        if (nearManager != null)
            nearManager.cancelDownload();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogAbout.logInfo("AroundOfFindFragment", "onDetach");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogAbout.logInfo("AroundOfFindFragment",
                "AroundOfFindFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogAbout.logInfo("AroundOfFindFragment",
                "AroundOfFindFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogAbout.logInfo("AroundOfFindFragment",
                "AroundOfFindFragment\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300bonViewCreated");
        poiManager = new PoiManager(getActivity());
        nearManager = new FindNearManager(getActivity(), poiManager);
        // The listener is set before loadTrackList(0), so the first page's callbacks reach this
        // fragment.
        nearManager.setListener(this);
        createProgressBar();
        nearManager.loadTrackList(0);
        // An empty placeholder adapter, so the list has one until the first page-0 result replaces
        // it.
        trackAdapter = new AdapterOfMyTrack(getActivity(),
                new ArrayList(), poiManager);
        locationFinder = new LastLocationFinder(getActivity());

        pullListView.setScrollLoadEnabled(false);
        pullListView.setPullLoadEnabled(true);

        // A pull may call refreshTracks at once, and that needs nearManager and locationFinder,
        // both set above.
        pullListView.setOnRefreshListener(new AroundOfFindFragment$1(this));

        updateLastUpdatedLabel();
        // listView is assigned only here, so bindItemClickListener and the page runnables must run
        // after this point.
        listView = pullListView.getRefreshableView();
        listView.setAdapter(trackAdapter);
        listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(0);
        float density = getResources().getDisplayMetrics().density;
        listView.setDivider(getResources().getDrawable(R.color.transparent_background_2));
        // Converts 33 density-independent units to pixels; for example, a density of 2.0 gives a
        // 66-pixel divider.
        listView.setDividerHeight((int) (density * 33));

        bindItemClickListener();
    }
}
