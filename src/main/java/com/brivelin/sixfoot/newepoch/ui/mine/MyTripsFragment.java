/*
 * Lists the user's tracks in a pull-to-refresh XListView, and drives fetching, reloading and
 * uploading them through a ShareManager. The fragment registers itself as that manager's listener
 * in onStart. onCreateView binds the list and builds the PoiManager, ShareManager and adapter that
 * share one PoiManager, and onViewCreated then wires the list. setupListView therefore depends on
 * that order. A pull-down posts startFetchTrackList on the handler, and ShareManager answers
 * through the callbacks. Those callbacks switch to the UI thread to append or replace tracks, show
 * toasts, ask for login or confirm an upload, and each one ends by stopping the refresh animation.
 * The isPaused flag is set in onPause and cleared in onResume, and while it is set the callbacks
 * skip their UI work.
 */
package com.brivelin.sixfoot.newepoch.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.brivelin.common.DataConstants;
import com.brivelin.common.General;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.newepoch.ui.activities.member.MemberLoginActivity;
import com.brivelin.sixfoot.newepoch.ui.communal.AdapterOfMyTrack;
import com.brivelin.sixfoot.newepoch.ui.communal.TrackDetailAll;
import com.brivelin.sixfoot.newepoch.ui.widgets.pull2refresh.XListView;
import com.brivelin.sixfoot.newepoch.utils.NumUtil;
import com.brivelin.sixfoot.share.ShareInterfaceListener;
import com.brivelin.sixfoot.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块-我的界面的[我的行程]界面
 * <p/>
 * 主要功能是下载、更新足迹，以及浏览行程
 *
 */
public class MyTripsFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, ShareInterfaceListener {

    /**
     * Bound in onCreateView by the injector; every use below assumes that has already run.
     */
    XListView listView;
    /**
     * Created empty in initManagers; RESULT_TRACK appends to it, while RESULT_TRACK_AGAIN swaps in
     * a new instance.
     */
    AdapterOfMyTrack adapter;

    /**
     * Shared with the adapter and the ShareManager; its database is closed in onDestroy.
     */
    PoiManager poiManager;
    ShareManager shareManager;

    private Handler handler;   //处理下拉与更多

    ProgressDialog progressDialog = null;  //进度条对话框

    /**
     * Each pull-down increments requestCounter and copies it into requestId, so after three
     * refreshes both hold 3.
     */
    int requestId = 0;
    int requestCounter = 0;

    private boolean isStopped = true;
    boolean isPaused = false;                       //暂停时不需要回应用户操作

    AlertDialog tripUpdateDialog;

    //***
    //设置交互
    //***

    final void finishRefresh() {
        // While paused, the list is left in its refreshing state and the views of a fragment not
        // in front are not touched.
        if (!isPaused) {
            final Activity activity = getActivity();
            if (activity != null) {
                // List view calls are posted to the UI thread, because every ShareManager callback
                // ends by calling this method.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setRefreshTime(NumUtil.formatCurrentTime());
                    }
                });
            }
        }
    }

    final void showLoginPrompt() {
        // The positive button opens MemberLoginActivity; the neutral button only closes the
        // dialog.
        if (!isPaused) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.track_stop_tip_title).setMessage(getActivity().getString(R.string.loginNow)).setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent i_login = new Intent(getActivity(), MemberLoginActivity.class);
                    startActivity(i_login);
                }
            }).setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        }
    }

    /**
     * Must run before setupListView and onStart, which use adapter and shareManager; all three
     * objects share one PoiManager.
     */
    void initManagers() {
        handler = new Handler();
        poiManager = new PoiManager(getActivity());
        shareManager = new ShareManager(getActivity(), poiManager);
        adapter = new AdapterOfMyTrack(getActivity(), new ArrayList<Track>(), poiManager);
    }

    //***
    //ShareManager监听器需要实现的方法
    //***

    @Override
    public void onError(DataConstants.ErrCodeEnum errCode, Object... objs) {
        finishRefresh();
    }

    @Override
    public void onResponse(Response response) {
        finishRefresh();
    }

    @Override
    public void onResult(ResultCode resultCode) {
        finishRefresh();
    }

    @Override
    public void onResultWithValue(ResultCode resultCode, int value) {
        finishRefresh();
    }

    @Override
    public void onResultWithMessage(ResultCode resultCode, int value, String message) {
        finishRefresh();
    }

    @Override
    public void onResultWithData(ResultCode resultCode, Object... objs) {
        finishRefresh();
    }

    @Override
    public void onResultWithTracks(final ResultCode resultCode, final List<Track> tracks) {
        // Both track cases update the list on the UI thread, and only when not paused; any other
        // code just reaches finishRefresh.
        switch (resultCode) {
            case RESULT_TRACK:           //刷新
                if (!isPaused) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (tracks == null || tracks.size() == 0) {
                                General.showToast(SixfootApp.getInstance(), "无轨迹数据！");
                            } else {
                                // initManagers normally sets adapter, so this path appends the
                                // delivered tracks to the rows already shown.
                                if (adapter == null) {
                                    adapter = new AdapterOfMyTrack(getActivity(), tracks, poiManager);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.addTracks(tracks);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
                break;
            case RESULT_TRACK_AGAIN:     //再次刷新
                if (!isPaused) {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Unlike RESULT_TRACK, the empty case still goes on to rebuild the
                                // adapter, replacing the current rows with the delivered list.
                                if (tracks == null || tracks.size() == 0) {
                                    General.showToast(SixfootApp.getInstance(), "下拉获取已上传行程");
                                }

                                if (activity != null) {
                                    adapter = new AdapterOfMyTrack(activity, tracks, poiManager);
                                }
                                listView.setAdapter(adapter);
                            }
                        });
                    }
                }
                break;
        }
        finishRefresh();
    }

    @Override
    public void onResultWithTrackGroups(final ResultCode result, final List<List<Track>> trackgroups, int tag) {
        // Codes without a case here, such as upload progress and success, only stop the refresh
        // animation below.
        switch (result) {
            case SET_UPDATE_CONDITION:
                if (!isPaused) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                General.showToast(SixfootApp.getInstance(), "检查网络或更新设置！");
                            }
                        });
                    }
                }
                break;
            case DOWN_FAIL:
                if (!isPaused) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                General.showToast(SixfootApp.getInstance(), "下载失败");
                            }
                        });
                    }
                }
                break;
            case NO_LOGIN:
                if (!isPaused) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                showLoginPrompt();
                            }
                        });
                    }
                }
                break;
            case UPLOAD_RESULT_PROMPT:
                if (!isPaused) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Sums the entries of the first four groups, so a non-null list
                                // must hold at least four. With sizes 2, 0, 1 and 3 the total is
                                // 6, which the dialog reports and the progress bar uses as its
                                // maximum.
                                int size = 0;
                                if (trackgroups != null) {
                                    size = trackgroups.get(0).size() + trackgroups.get(1).size() + trackgroups.get(2).size() + trackgroups.get(3).size();
                                }
                                if (size == 0) {
                                    General.showToast(SixfootApp.getInstance(), "我的行程已经是最新的了！");
                                } else {
                                    if (!isPaused) {
                                        final int total_size = size;
                                        // Confirming builds a fresh progress dialog and starts the
                                        // upload of the same groups that were counted.
                                        tripUpdateDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.track_stop_tip_title).setMessage("有" + total_size + "条数据更新，是否更新？").setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                progressDialog = createProgressDialog();
                                                progressDialog.setMax(total_size);
                                                progressDialog.show();
                                                shareManager.startUploadTracks(trackgroups);
                                            }
                                        }).setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        }).create();

                                        // Not cancelable, so the user must choose one of the two
                                        // buttons.
                                        tripUpdateDialog.setCancelable(false);

                                        if (getActivity() != null) {
                                            tripUpdateDialog.show();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                break;
        }
        finishRefresh();     //包括UPLOAD_RESULT_SUCCESS、UPLOAD_RESULT_SCHEDULE
    }

    //***
    //View的Injector方法
    //***
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, injecting and then initManagers must happen in this order, so that listView
        // and the managers exist before onViewCreated calls setupListView.
        View root = inflater.inflate(R.layout.mine_my_trips_layout, container, false);
        ButterKnife.inject(this, root);
        initManagers();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i_detail = new Intent(getActivity(), TrackDetailAll.class);
        // The adapter's row id for the clicked item is passed as the track id.
        i_detail.putExtra("trackid", id);
        startActivity(i_detail);
    }

    @Override
    public void onRefresh() {
        // The work is posted to the handler instead of running inside the list's callback; the
        // fetched tracks arrive later through onResultWithTracks.
        handler.post(new Runnable() {
            public void run() {
                requestCounter++;
                requestId = requestCounter;
                shareManager.startFetchTrackList();
                listView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onLoadMore() {
        handler.post(new Runnable() {
            public void run() {
                // No data is fetched here; load-more only redraws the existing rows and ends the
                // footer animation.
                adapter.notifyDataSetChanged();
                finishRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (poiManager != null) {
            poiManager.closeDatabase();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for callbacks on each start, before asking ShareManager to reload the track
        // list.
        shareManager.addListener(this);
        shareManager.startReloadTrackList(100000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, the callbacks and finishRefresh skip their UI work.
        isPaused = true;
        isStopped = true;
        // The adapter's executor is shut down on every pause.
        if (adapter != null)
            adapter.shutdownExecutor();
    }

    public ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("提示信息");
        dialog.setMessage("正在更新轨迹信息！");
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        // Cancel only sets the ShareManager cancel flag; because the dialog is not cancelable, the
        // back key cannot dismiss it.
        dialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareManager.setCancelled(true);
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }

    void setupListView() {
        // Auto load is turned off and then on, so it ends enabled; pull refresh and pull load are
        // both on.
        listView.setAutoLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(NumUtil.formatCurrentTime());
        // Attaches the adapter from initManagers, so the list starts empty until a track callback
        // fills it.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

}
