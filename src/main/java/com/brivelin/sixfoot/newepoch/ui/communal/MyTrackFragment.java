/*
 * Shows the user's recorded tracks in a pull-to-refresh list, where a long press either deletes a
 * track or exports it as a GPX 1.0 file. A ShareManager created in onStart loads, reloads,
 * fetches, uploads and deletes tracks through the shared PoiManager. It reports back through the
 * ShareInterfaceListener callbacks, which post their UI work with runOnUiThread. The resumed flag
 * is set in onResume and cleared in onPause, and the callbacks check it before showing dialogs or
 * toasts. GPX export runs on a single background thread and reports its outcome to a main-thread
 * Handler as message 1992.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.brivelin.sixfoot.maps.kml.XMLparser.SimpleXML;
import com.brivelin.sixfoot.maps.utils.SimpleThreadFactory;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.newepoch.ui.activities.member.MemberLoginActivity;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshBase;
import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshListView;
import com.brivelin.sixfoot.newepoch.utils.AlertUtil;
import com.brivelin.sixfoot.share.ShareInterfaceListener;
import com.brivelin.sixfoot.share.ShareManager;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyTrackFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ShareInterfaceListener {

    /**
     * Set by the generated injector during onCreateView; onViewCreated then takes the ListView
     * inside it.
     */
    PullToRefreshListView   pullListView;

    /**
     * The refreshable ListView inside pullListView. onStart attaches the adapter to it, so
     * onViewCreated must have run first.
     */
    ListView                listView;
    /**
     * Kept so that onPause can dismiss the upload confirmation built for UPLOAD_RESULT_PROMPT.
     */
    AlertDialog             updateDialog;

    /**
     * Created in onCreate on the main thread, so results the export thread sends through it are
     * handled on the main thread.
     */
    SimpleInvalidationHandler handler;

    /**
     * Starts empty in onCreateView. RESULT_TRACK appends to it, while RESULT_TRACK_AGAIN replaces
     * it with a new adapter.
     */
    AdapterOfMyTrack        adapter;

    /**
     * Created in onCreateView and handed to both the adapter and ShareManager; its database is
     * closed in onDestroy.
     */
    PoiManager              poiManager;
    /**
     * Rebuilt on every onStart with this fragment registered as listener. It is null before the
     * first onStart, so the refresh listeners and dialog buttons that use it depend on onStart
     * having run.
     */
    ShareManager            shareManager;

    // 进度条对话框
    ProgressDialog          loadingDialog;
    /**
     * dismissDialogs closes this one together with loadingDialog whenever either is showing.
     */
    ProgressDialog          secondaryDialog;
    /**
     * A new bar is made for each export; the export thread dismisses it when it finishes, and
     * onPause dismisses it too.
     */
    CustomProgressBar       exportProgress;

    /**
     * Limit passed to load-more and reload requests; onStart passes the same value as a literal.
     */
    int                     trackLimit    = 100000;

    /**
     * Lazily created and kept until it is destroyed, so later getInstance calls return this same
     * fragment object.
     */
    private static MyTrackFragment sInstance = null;

    /**
     * Synchronized so that concurrent callers get one lazily built instance. onDestroy clears it
     * only while it still points to the destroyed fragment, and the next call then builds a fresh
     * one.
     */
    public static synchronized MyTrackFragment getInstance() {
        if (sInstance == null) {
            sInstance = new MyTrackFragment();
        }
        return sInstance;
    }

    /**
     * 主要针对适配器删除与 库删除进行一致性
     *
     * @param trackID
     *            要删除的行程ID
     */
    private void deleteTrack(long trackID) {

        // Every adapter entry with a matching id is added to list, but only the last match is
        // remembered and removed from the adapter's list.
        Track findTrkFromTrkList = null;

        List<Track> list = new ArrayList<Track>();
        List<Track> trackListInAdapter = adapter.getTracks();
        for (Track tmpTrkInAdapter : trackListInAdapter) {
            if (tmpTrkInAdapter.getTrackId() == trackID) {
                list.add(tmpTrkInAdapter);
                findTrkFromTrkList = tmpTrkInAdapter;
            }
        }

        if (findTrkFromTrkList != null)
            trackListInAdapter.remove(findTrkFromTrkList);

        // Deletion through ShareManager is requested only when a match exists; an unknown id
        // leaves storage untouched and only refreshes the list.
        if (list.size() > 0)
            shareManager.startDelete(list);

        adapter.notifyDataSetChanged();
    }

    /**
     * Created on the first export and then reused, so exports run one at a time in the order they
     * were requested.
     */
    private ExecutorService exportExecutor = null;

    /**
     * Shows the progress bar on the calling thread, which is the long-press dialog's click
     * handler. It then builds and writes the GPX on the export thread and reports the outcome
     * through handler.
     */
    final void exportTrackGpx(final long trackID) {

        exportProgress = new CustomProgressBar(getActivity());
        exportProgress.show();

        if (exportExecutor == null)
            exportExecutor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("DoExportTrackGPX"));
        exportExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The track and its points are read on the worker thread, which keeps the database
                // work off the UI thread.
                Track track = poiManager.loadTrackWithoutSync(trackID);
                // Point times are written in UTC with a literal Z suffix, the form GPX expects.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleXML gpx = new SimpleXML("gpx");
                gpx.setAttr("xsi:schemaLocation", "http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd");
                gpx.setAttr("xmlns", "http://www.topografix.com/GPX/1/0");
                gpx.setAttr("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
                gpx.setAttr("creator", "Sixfoot - http://www.trailapp.example/");
                gpx.setAttr("version", "1.0");
                gpx.createChild("name").setText(track.Name);
                gpx.createChild("desc").setText(track.Descr);

                // All points go into a single trk with one trkseg, in the order getTrackPoints
                // returns them.
                SimpleXML trkSeg = gpx.createChild("trk").createChild("trkseg");
                for (Track.TrackPoint tp : track.getTrackPoints()) {
                    SimpleXML trkPoint = trkSeg.createChild("trkpt");
                    trkPoint.setAttr("lat", Double.toString(tp.latitude));
                    trkPoint.setAttr("lon", Double.toString(tp.longitude));
                    trkPoint.createChild("ele").setText(Double.toString(tp.altitude));
                    trkPoint.createChild("time").setText(sdf.format(tp.time));
                    trkPoint.createChild("speed").setText(Double.toString(tp.speed));
                }

                File appDir = Ut.getExportDir(SixfootApp.getAppContext());
                // The path is the export directory plus name and id; for example, name Hike and id
                // 42 give <exportDir>/Hike_42.gpx. An existing file is truncated, because
                // createNewFile simply returns false and FileOutputStream overwrites.
                String fileName = appDir.getAbsolutePath() + "/" + track.Name + "_" + trackID + ".gpx";
                File gpxFile = new File(fileName);

                // 1992: 导出结果；arg1 为 1 表示成功，0 表示失败
                Message msg = handler.obtainMessage();
                msg.what = 1992;

                // Any exception from creating or writing the file becomes arg1 0, with the
                // exception message placed in obj.
                try {
                    gpxFile.createNewFile();

                    FileOutputStream f = new FileOutputStream(gpxFile);
                    OutputStreamWriter out = new OutputStreamWriter(f);
                    try {
                        out.write(SimpleXML.toXmlString(gpx));
                    } finally {
                        // Closing the writer flushes it and closes the file stream, even when the
                        // write throws.
                        out.close();
                    }
                    msg.arg1 = 1;
                    msg.arg2 = 0;
                    msg.obj = fileName;
                } catch (Exception e) {
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    msg.obj = e.getMessage();
                    // The finally block still runs after this return, so failures are reported as
                    // well.
                    return;
                } finally {
                    // Sent on both success and failure; the handler then shows the alert on the
                    // main thread.
                    handler.sendMessage(msg);
                    exportProgress.dismiss();
                }
            }
        });

    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // / 更新上次更新时间
    private void updateLastUpdatedLabel() {
        // Sets the list header's last-updated text to the current time of day.
        String label = StringUtils.formatTimeOfDay(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(label);
    }

    /**
     * onResponse, onResult and onResultCount take no action in this fragment.
     */
    @Override
    public void onResponse(Response arg0) {
    }

    @Override
    public void onResult(ResultCode action) {
    }

    @Override
    public void onResultCount(ResultCode action, int count) {
    }

    /**
     * Reports a bulk export from ShareManager: arg1 is the number of exported entries and filePath
     * where they were stored. For example, 12 and a path show a dialog reading "exported 12,
     * stored to:" followed by the path.
     */
    @Override
    public void onExportResult(ShareInterfaceListener.ResultCode action, final int arg1, final String filePath) {
        switch (action) {
            case EXPORT:
                // The success dialog is built on the UI thread and only while resumed. The error
                // path instead hands resumed to AlertUtil.
                if (resumed) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("成功导出" + arg1 + "条，存储到:" + filePath)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }
                    });
                }
                break;
            case EXPORT_ERROR:
                AlertUtil.showAlert("导出异常", resumed, getActivity());
                break;
            default:
                break;
        }

    }

    @Override
    public void onResultWithParams(ResultCode action, Object... params) {
    }

    /**
     * Posts to the UI thread because it is called both from callback runnables and from onPause.
     * Once detached, getActivity returns null and nothing is posted.
     */
    final void dismissDialogs() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    if (secondaryDialog != null && secondaryDialog.isShowing())
                        secondaryDialog.dismiss();
                }
            });
        }

    }

    /**
     * Errors reported by ShareManager are ignored here.
     */
    @Override
    public void onError(DataConstants.ErrCodeEnum err_code, Object... params) {

    }

    /**
     * 处理行程导出的结果
     */
    @SuppressLint("HandlerLeak")
    class SimpleInvalidationHandler extends Handler {

        private SimpleInvalidationHandler() {
        }

        /**
         * Runs on the main thread. For message 1992, arg1 0 shows the error text from obj;
         * otherwise obj is the exported path, shown in a dialog only while resumed.
         */
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1992:
                    if (msg.arg1 == 0)
                        AlertUtil.showAlert(getString(R.string.message_error) + " " + msg.obj, resumed, getActivity());
                    else {
                        if (resumed) {
                            new AlertDialog.Builder(getActivity()).setTitle("提示")
                                    .setMessage(getString(R.string.message_trackexported) + " " + (String) msg.obj)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    /**
     * True between onResume and onPause. Callbacks check it before building dialogs, so none is
     * attached to a paused screen.
     */
    boolean resumed = false;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        handler = new SimpleInvalidationHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.track_list_layout, container, false);
        // Binds pullListView through the generated injector before onViewCreated reads it.
        ButterKnife.inject(this, view);

        poiManager = new PoiManager(getActivity());
        // Starts with an empty list; onStart attaches this adapter and asks ShareManager for the
        // real data.
        adapter = new AdapterOfMyTrack(getActivity(), new ArrayList<Track>(), poiManager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scroll and pull-up loading are switched off. Pulling down asks ShareManager to fetch the
        // track list.
        pullListView.setScrollLoadEnabled(false);
        pullListView.setPullLoadEnabled(false);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                shareManager.startFetchTrackList();
                LogAbout.logInfo("MyTrackFragment", "onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                shareManager.startLoadMoreTracks(trackLimit);
                LogAbout.logInfo("MyTrackFragment", "onPullUpToRefresh");
            }
        });
        updateLastUpdatedLabel();
        listView = pullListView.getRefreshableView();
        listView.setSelector(android.R.color.transparent);
        // A zero cache color hint keeps rows from getting an opaque background while scrolling.
        listView.setCacheColorHint(0);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setSelector(android.R.color.transparent);
        float scale = getResources().getDisplayMetrics().density;
        listView.setDivider(getResources().getDrawable(R.color.transparent_background_2));
        // The divider is 33 dp converted to pixels; for example, density 2.0 gives 66 px.
        listView.setDividerHeight((int) (33 * scale));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the track database; poiManager is still null if onCreateView never ran.
        if (poiManager != null)
            poiManager.closeDatabase();
        // The static reference is cleared only when this fragment is the cached one, so destroying
        // a separately built fragment leaves it in place.
        if (sInstance == this)
            sInstance = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long id) {
        // id is the adapter row id, passed to TrackDetailAll as the trackid extra.
        Intent i = new Intent(getActivity(), TrackDetailAll.class);
        i.putExtra("trackid", id);
        startActivity(i);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, final long id) {

        // Returns false, leaving the long press unconsumed, whenever no dialog can be shown.
        if (!resumed || getActivity() == null)
            return false;

        // Options come from R.array.delete. Index 0 asks for confirmation before deleting and
        // index 1 exports GPX; any other index does nothing.
        new AlertDialog.Builder(getActivity()).setItems(R.array.delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int idx) {

                switch (idx) {
                    case 0: {
                        new AlertDialog.Builder(getActivity()).setTitle("删除").setMessage("是否删除本行程？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteTrack(id);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                        break;
                    }
                    case 1:
                        exportTrackGpx(id);
                        break;
                    default:
                        break;
                }

            }
        }).show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /******************************* Activity Based ***********************************************/
    @Override
    public void onPause() {
        super.onPause();
        // Ends page timing for this screen in analytics; onResume starts it again.
        MobclickAgent.onPageEnd(getActivity().getString(R.string.my_own_track));
        // Closes every dialog and progress bar this fragment may show, so none outlives the paused
        // screen.
        dismissDialogs();

        if (updateDialog != null && updateDialog.isShowing())
            updateDialog.dismiss();

        if (exportProgress != null)
            exportProgress.dismiss();

        resumed = false;
        // Resetting firstLoad lets the next RESULT_TRACK_AGAIN after a resume trigger a remote
        // fetch again.
        firstLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivity().getString(R.string.my_own_track));
        resumed = true;
        // Redraws the rows with any data that changed while paused.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Allows one automatic remote fetch after the first local reload in each resume cycle.
     */
    private boolean firstLoad = true;

    @Override
    public void onStart() {
        super.onStart();
        // Needs listView, which onViewCreated sets.
        listView.setAdapter(adapter);
        // A new ShareManager is made on every start and told to reload the track list up to the
        // limit.
        shareManager = new ShareManager(getActivity(), poiManager);
        shareManager.addListener(this);
        shareManager.startReloadTrackList(100000);
    }

    ProgressDialog updateProgressDialog = null;

    /**
     * A horizontal bar whose maximum is set by the caller to the number of pending updates. Cancel
     * only flags ShareManager to stop, and setCancelable(false) blocks dismissal with back.
     */
    public ProgressDialog createUpdateProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("提示信息");
        dialog.setMessage("正在更新轨迹信息！");
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                shareManager.setCancelled(true);
            }

        });
        dialog.setCancelable(false);
        return dialog;
    }

    /**************************** ShareInterfaceListener ******************************************************/
    @Override
    public void onTrackListResult(ResultCode action, final List<Track> list) {
        LogAbout.logInfo("MyTrackFragment", "notifyReslut");
        switch (action) {
            case RESULT_TRACK: {
                if (resumed)
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (list != null && list.size() != 0) {
                                // The new-adapter branch applies only if no adapter exists;
                                // onCreateView normally builds one.
                                if (adapter == null) {
                                    adapter = new AdapterOfMyTrack(getActivity(), list, poiManager);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.addTracks(list);
                                    adapter.notifyDataSetChanged();
                                }
                            } else
                                General.showToast(SixfootApp.getAppContext(), "无轨迹数据！");
                        }
                    });

                break;
            }
            case RESULT_TRACK_AGAIN: {
                if (resumed) {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result still installs an adapter, which empties the
                                // list, after telling the user to pull down for uploaded tracks.
                                if (list == null || list.size() == 0) {
                                    General.showToast(SixfootApp.getAppContext(), "下拉获取已上传行程");
                                }

                                if (activity != null)
                                    adapter = new AdapterOfMyTrack(activity, list, poiManager);

                                listView.setAdapter(adapter);
                            }
                        });

                        // After the first local load of a resume cycle, a stored user token not
                        // equal to the empty string counts as logged in and starts a remote fetch.
                        if (firstLoad) {
                            firstLoad = false;
                            boolean hasLogin = !"".equals(MySharedPreferences.getUserToken(getActivity().getApplicationContext()));
                            if (hasLogin)
                                shareManager.startFetchTrackList();
                        }
                    }
                }

                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onUploadResult(ResultCode action, final List<List<Track>> list, final int count) {
        switch (action) {
            case NO_LOGIN:
                if (!resumed)
                    return;
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogs();
                            showLoginPrompt();
                        }
                    });
                break;
            case SET_UPDATE_CONDITION:
                if (!resumed)
                    return;
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogs();
                            General.showToast(SixfootApp.getAppContext(), "检查网络或更新设置！");
                        }
                    });
                break;
            case DOWN_FAIL:
                if (!resumed)
                    return;
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogs();
                            General.showToast(SixfootApp.getAppContext(), "下载失败");
                        }
                    });
                break;
            // Asks whether to apply the pending changes and shows a toast when there are none.
            case UPLOAD_RESULT_PROMPT:
                if (!resumed)
                    return;
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogs();
                            // The count shown comes from the sizes of the first four inner lists,
                            // not from the count parameter; for example, sizes 2, 0, 1 and 3 give
                            // 6. list must hold at least four lists.
                            int count = 0;
                            if (list != null)
                                count = list.get(0).size() + list.get(1).size() + list.get(2).size()
                                        + list.get(3).size();

                            if (count == 0) {
                                General.showToast(SixfootApp.getAppContext(), "我的行程已经是最新的了！");
                            } else {
                                if (resumed) {
                                    final int updateCount = count;
                                    // Confirming opens the progress dialog sized to that count and
                                    // uploads the same list.
                                    updateDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.track_stop_tip_title)
                                            .setMessage("有" + count + "条数据更新，是否更新？")
                                            .setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    updateProgressDialog = createUpdateProgressDialog();
                                                    updateProgressDialog.setMax(updateCount);
                                                    updateProgressDialog.show();
                                                    shareManager.startUploadTracks(list);
                                                }
                                            }).setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).create();
                                    updateDialog.setCancelable(false);

                                    if (getActivity() != null)
                                        updateDialog.show();
                                }

                            }
                        }
                    });
                break;
            // Here count is the parameter, the number of entries updated.
            case UPLOAD_RESULT_SUCCESS:
                if (!resumed)
                    return;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // updateProgressDialog is only set once the user has confirmed an
                            // upload.
                            if (updateProgressDialog.isShowing())
                                updateProgressDialog.dismiss();

                            AlertUtil.showAlert("成功更新" + count + "条！", resumed, getActivity());
                        }
                    });

                    shareManager.startReloadTrackList(trackLimit);// 重新加载数据
                }
                break;
            case UPLOAD_RESULT_SCHEDULE:
                if (!resumed)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves the bar to the count parameter. Each progress report also reloads
                        // the list.
                        if (updateProgressDialog.isShowing())
                            updateProgressDialog.setProgress(count);
                    }
                });

                shareManager.startReloadTrackList(trackLimit);
                break;
            default:
                break;

        }

        // Stops both refresh indicators after any case that did not return early, the default case
        // included.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 停止下拉刷新
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                }
            });

    }

    // 展示账号未登录提示信息
    final void showLoginPrompt() {
        // Nothing is shown while paused. The positive button opens MemberLoginActivity and the
        // neutral one only closes the dialog.
        if (!resumed)
            return;
        new AlertDialog.Builder(getActivity()).setTitle(R.string.track_stop_tip_title)
                .setMessage(getActivity().getString(R.string.loginNow))
                .setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        startActivity(new Intent(getActivity(), MemberLoginActivity.class));
                    }
                }).setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).show();
    }
}
