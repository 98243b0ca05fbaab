/*
 * Shows the user's collected tracks in a pull-to-refresh list, and both drives ShareCollectManager
 * and listens to it. onCreateView inflates and injects the layout and creates the PoiManager, the
 * manager and an empty adapter. onViewCreated then wires the list and sends the first
 * refreshTracks request, and onStart attaches the adapter. Results come back through the
 * ShareCollectListener methods, which update the adapter, toasts and the update progress dialog,
 * and many of them act only while isResumed is true. getInstance hands out one shared instance,
 * which onDestroy forgets.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivelin.common.DataConstants;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshBase;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;
import com.brivelin.sixfoot.share.ShareCollectListener;
import com.brivelin.sixfoot.share.ShareCollectManager;
import com.brivelin.sixfoot.utils.LogAbout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCollectFragment extends Fragment implements ShareCollectListener{
    /**
     * The generated injector sets this in onCreateView, and initListView takes the inner list out
     * of it.
     */
    PullToRefreshListView pullListView;
    /**
     * The inner list of pullListView, assigned in initListView; onStart and onResume use it, so
     * the view must have been created first.
     */
    ListView listView;
    /**
     * Starts empty in onCreateView; RESULT_LIST_TRACK appends to it and RESULT_LIST_TRACK_AGAIN
     * replaces it.
     */
    AdapterOfMyTrack adapter;
    PoiManager poiManager;
    /**
     * Created once and kept across view recreation; this fragment registers itself as its listener
     * in onViewCreated.
     */
    ShareCollectManager shareManager;
    private  ProgressDialog dialog;
    private static MyCollectFragment sInstance;

    /**
     * Lazily creates one shared fragment; every later call returns that same object until it is
     * destroyed.
     */
    public static MyCollectFragment getInstance() {
        if (null == sInstance) {
            sInstance = new MyCollectFragment();
        }
        return sInstance;
    }

    /**
     * Read from the arguments in onCreate; a missing key gives false.
     */
    private boolean fromGuideline = false;
    /**
     * True between onResume and onPause; the callbacks and click handlers check it before touching
     * the activity.
     */
    boolean isResumed = false;
    /**
     * Makes the first non-empty list result of each resume cycle also call fetchAllCollected;
     * onPause sets it back to true.
     */
    private boolean firstLoad = true;

    /**
     * Month-day plus 24-hour time, used for the pull header's last-updated label.
     */
    private SimpleDateFormat  dateFormat = new SimpleDateFormat("MM-dd HH:mm");


    public MyCollectFragment() {
    }

    /**
     * A zero timestamp gives an empty label instead of a formatted epoch.
     */
    private String formatTime(long timestamp) {
        return 0 == timestamp ? "" : dateFormat.format(new Date(timestamp));
    }

    /**
     * Runs from onViewCreated, after onCreateView has created shareManager, which the refresh
     * listener calls. Pull-up and scroll loading are switched off, so only pull-down is enabled
     * and it triggers fetchAllCollected.
     */
    private void initListView() {
        pullListView.setScrollLoadEnabled(false);
        pullListView.setPullLoadEnabled(false);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                shareManager.fetchAllCollected(100000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                shareManager.loadMoreTracks(100000);
            }
        });
        listView = pullListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (isResumed) {
                    // The adapter's row id is passed as the track id, and isCollect tells the
                    // detail screen it was opened from collections.
                    Intent intent = new Intent(getActivity(),
                            TrackDetailAll.class);
                    intent.putExtra("trackid", id);
                    intent.putExtra("isCollect", true);
                    startActivity(intent);
                }
            }
        });

        listView.setSelector(android.R.color.transparent);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                if (isResumed) {
                    new AlertDialog.Builder(getActivity())
                            .setItems(R.array.cancle_collect, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Asks the manager to cancel the collection, then drops the
                                    // matching row locally at once; breaking right after remove
                                    // ends the loop before the iterator could throw
                                    // ConcurrentModificationException.
                                    shareManager.cancelCollect(id);
                                    for (Track track : adapter.getTracks()) {
                                        if (track.getTrackId() == id) {
                                            adapter.getTracks().remove(track);
                                            break;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();

                                }
                            }).show();
                }
                // Returning true consumes the long press, even while paused, so the tap handler
                // does not also open the detail screen.
                return true;
            }
        });
        listView.setCacheColorHint(0);

        float density = getResources().getDisplayMetrics().density;

        listView.setDivider(getResources().getDrawable(R.color.transparent_background_2));
        // Divider height in pixels: density 2.0 gives 66, and 1.5 gives 49.5, truncated to 49.
        listView.setDividerHeight((int) (33 * density));

        refreshLastUpdatedLabel();
    }

    private void refreshLastUpdatedLabel() {
        final String label = formatTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onErrorResult(DataConstants.ErrCodeEnum errCode, java.lang.Object... args) {

    }

    @Override
    public void onResponse(Response resp) {

    }

    /**
     * Maps status codes to toasts. CANCLE_SUCCESS also reloads the list, with an argument of 20
     * rather than the 100000 used elsewhere, after the row was already removed locally.
     */
    @Override
    public void onResultCode(ShareCollectListener.ResultCode code) {
        switch (code) {
            case NO_LOGIN:
                showToast("请先登录！");
                break;
            case SET_UPDATE_CONDITION:
                showToast("检查网络或更新设置！");
                break;
            case DOWN_FAIL:
                showToast("下载失败！");
                break;

            case CANCLE_SUCCESS:
                showToast("取消收藏成功！");
                shareManager.refreshTracks(20);

                break;
            case HTTP_ERROR:
                if (isResumed) {
                    // getActivity is only dereferenced once the fragment is resumed; showToast
                    // checks isResumed again.
                    showToast(getActivity().getString(R.string.server_busy));
                }
                break;
        }
    }

    /**
     * A case that breaks ends in the two refresh-complete calls at the bottom, which stop the pull
     * indicators; a case that returns skips them.
     */
    @Override
    public void onResultWithData(ShareCollectListener.ResultCode code, Object data) {
        switch (code) {
            case RESULT_LIST_TRACK: {
                if (isResumed) {
                    final List<Track> list = (List<Track>) data;
                    if (list != null && list.size() != 0) {
                        if (adapter == null) {
                            if (isResumed) {
                                // runOnUiThread runs the block at once on the UI thread, otherwise
                                // it posts it, so the adapter is built and set there whatever
                                // thread delivered the result.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter = new AdapterOfMyTrack(getActivity(), list, poiManager);
                                        listView.setAdapter(adapter);
                                    }
                                });

                            }

                        } else {
                            // The tracks are added right away, but the redraw request is posted to
                            // the UI thread.
                            adapter.addTracks(list);
                            if (isResumed) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }

                        if (firstLoad) {
                            firstLoad = false;
                            shareManager.fetchAllCollected(100000);

                        }
                        break;
                    } else {
                        // A null or empty list only shows a toast.
                        showToast("无收藏的轨迹!");
                    }
                }
                // Nothing loaded: the refresh state stays as it is
                return;
            }
            case RESULT_LIST_TRACK_AGAIN: {
                final List<Track> list = (List<Track>) data;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The adapter is replaced even while paused, so the next onStart and onResume
                    // show the new list; setting it on the list waits for isResumed.
                    adapter = new AdapterOfMyTrack(activity, list, poiManager);
                    if (isResumed) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listView == null) {
                                    LogAbout.logInfo("MyCollectFragment", "mlistview为空");
                                } else {
                                    LogAbout.logInfo("MyCollectFragment", "mlistview is not null");
                                }
                                if (adapter == null) {
                                    LogAbout.logInfo("MyCollectFragment", "madapter为空");
                                } else {
                                    LogAbout.logInfo("MyCollectFragment", "mAdapter is not null");
                                }
                                listView.setAdapter(adapter);
                            }
                        });
                    }

                    if (firstLoad) {
                        firstLoad = false;
                        shareManager.fetchAllCollected(100000);

                    }
                    break;
                }
                // Without an activity no adapter is built and the refresh indicators are left
                // alone.
                return;
            }

            case UPDATE_SUCCESS: {
                if (isResumed) {
                    // A count of 0 means nothing changed; any other count, for example 3, is put
                    // in the toast and the list is reloaded.
                    if ((Integer) data == 0) {
                        showToast("已经是最新的了！");
                    } else {
                        showToast("成功更新" + Integer.toString((Integer) data) + "条");
                        shareManager.refreshTracks(100000);
                    }
                    break;
                }
                return;
            }
            case SHOW_UPDATE_BAR: {
                // The total count in data becomes the dialog's maximum.
                final int max = (Integer) data;
                if (isResumed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog = createProgressDialog();
                            progressDialog.setMax(max);
                            progressDialog.show();
                        }
                    });
                }
                break;
            }
            case UPDATE_BAR: {
                // Expects SHOW_UPDATE_BAR to have created progressDialog before the first progress
                // value arrives; each step also reloads the list.
                final int progress = (Integer) data;
                if (isResumed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(progress);
                            shareManager.refreshTracks(100000);
                        }
                    });
                }
                break;
            }
        }
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();

    }

    @Override
    public void onResultWithTwoData(ShareCollectListener.ResultCode code, Object data1, Object data2) {
        switch (code) {
            case UPDATE_SUCCESS: {
                dismissDialogs();
                if (isResumed) {
                    int successNum = (Integer) data1;
                    int failedNum = (Integer) data2;
                    if (failedNum <= 0 && successNum <= 0) {
                        showToast("无收藏轨迹可以更新！");
                    } else {
                        showToast("成功更新" + successNum + "条！失败" + failedNum + "条!");
                    }
                    break;
                }
                return;
            }
        }

        pullListView.onPullUpRefreshComplete();
        pullListView.onPullDownRefreshComplete();
    }

    /**
     * Closes whichever dialogs are still showing; onPause calls it, and so does the two-count
     * update result.
     */
    private void dismissDialogs() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing while paused; otherwise posts the toast to the UI thread using the application
     * context, not the activity.
     */
    public void showToast(final String content) {
        if (isResumed) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    General.showToast(SixfootApp.getAppContext(), content);
                }
            });
        }
    }

    /**
     * Created anew on each SHOW_UPDATE_BAR and advanced by UPDATE_BAR; null until the first
     * SHOW_UPDATE_BAR.
     */
    ProgressDialog progressDialog = null;

    /**
     * Horizontal progress dialog for batch updates. Its only button sets the manager's cancelled
     * flag, and setCancelable(false) stops a back press from dismissing it.
     */
    public ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog
                .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("提示信息");
        progressDialog.setMessage("正在更新收藏轨迹！");
        progressDialog.setIcon(android.R.drawable.ic_dialog_alert);
        progressDialog.setButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        shareManager.setCancelled(true);
                    }
                });
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            fromGuideline = arg.getBoolean("from_guideline");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_list_layout, container, false);
        ButterKnife.inject(this, view);

        if (poiManager == null) {
            poiManager = new PoiManager(getActivity());
        }
        if (shareManager == null) {
            shareManager = new ShareCollectManager(getActivity(), poiManager);
        }
        if (adapter == null) {
            adapter = new AdapterOfMyTrack(getActivity(), new ArrayList<Track>(), poiManager);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialogs();

        MobclickAgent.onPageEnd(getActivity().getString(R.string.my_collect_track));
        isResumed = false;
        firstLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        MobclickAgent.onPageStart(getActivity().getString(R.string.my_collect_track));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if ("".equals(MySharedPreferences.getSessionId(getActivity()))) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        listView.setAdapter(adapter);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        shareManager.setListener(this);
        shareManager.refreshTracks(100000);
    }
}
