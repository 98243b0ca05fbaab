/*
 * Shows one track's details: a list whose header holds statistics, an elevation chart and a map
 * with the track, and whose rows are the track's footprints. onCreate builds this in a fixed
 * order: view injection, header binding and manager setup, a background server fetch, map setup,
 * collect state, then footprints. onResume refills the header from the local track each time.
 * Server data arrives through Volley and messageHandler, and manager results arrive through the
 * FindTrackLinstener and FootPrintLinstener callbacks. A local TrackDetailAll broadcast links
 * download results to map re-centring and footprint reloads, and isResumed gates most UI updates.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.brivelin.common.BaseActivity;
import com.brivelin.common.DataConstants;
import com.brivelin.common.General;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.chart.ChartViewGenerator;
import com.brivelin.sixfoot.find.FindRecoManager;
import com.brivelin.sixfoot.find.FindTrackLinstener;
import com.brivelin.sixfoot.footprint.FootPrintLinstener;
import com.brivelin.sixfoot.footprint.FootPrintManager;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.overlays.TrackOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.IMoveListener;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.module.dto.Track30Dto;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.module.share.ShareController;
import com.brivelin.sixfoot.newepoch.ui.activities.member.MemberLoginActivity;
import com.brivelin.sixfoot.newepoch.utils.AlertUtil;
import com.brivelin.sixfoot.newepoch.utils.NumUtil;
import com.brivelin.sixfoot.newepoch.utils.SmallDataStore;
import com.brivelin.sixfoot.newepoch.utils.TrackUtil;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.ScreenShot;
import com.brivelin.sixfoot.utils.StringUtils;
import com.brivelin.sixfoot.utils.SystemUtils;
import com.util.JsonAPI;
import com.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹详情
 */

public class TrackDetailOfChoice extends BaseActivity implements View.OnClickListener,
        FindTrackLinstener, FootPrintLinstener {

    static final String logTag = Log.makeTag(TrackDetailOfChoice.class,
            false);
    private FootPrintManager footPrintManager;
    TextView kmPerHourIconView;
    TextView distanceUnitView;
    TextView averagedSpeedUnitView;
    TextView goDownIconView, kmPerHourView;
    TextView goUpUnitView;
    TextView goDownUnitView;
    TextView goDownView;
    MapView mapView;
    private Handler mapHandler;
    TextView maxAltView;
    private LastLocationFinder lastLocationFinder;
    private Location lastLocation;
    TextView minAltView;
    private TileSource tileSource;
    TextView distanceView;
    TextView durationView;
    TextView speedView;
    TextView departureView;
    TextView averagedSpeedView;
    /**
     * Local database id from the trackid extra, 0 when the extra is absent. It is used for the
     * chart, footprints, map overlays, collect flag updates and the guideline store.
     */
    long trackId;
    /**
     * Read from the SERVE_ID extra and used only in initManagers to load the first track. It is
     * separate from serviceId, which is copied from the loaded track.
     */
    private long serveId;
    ListView footprintList;
    Button shareButton;
    Button addGuidelineButton;
    RelativeLayout shareLayout;
    TextView descView;
    AdapterOfFootprint footprintAdapter;
    Track track;
    FrameLayout mapContainer;
    Button backButton;
    PoiManager poiManager;
    TextView stopPointView;
    Button editButton;
    Button continueButton;
    /**
     * Copy of track.track_source made by updateCollectState. Values 2 and 3 mean collected, and
     * this value is what the collect button passes to DoCollect.
     */
    private int trackSource;
    /**
     * Copy of track.service_id made by updateCollectState. It forms the collect and undo-collect
     * request paths and is the id loadFootprints loads the track by.
     */
    private long serviceId;
    TextView authorView;
    Button uploadButton;
    LinearLayout optionsLayout;
    TextView startPointView;
    Button collectButton;
    private ChartViewGenerator chartGenerator;
    LinearLayout chartContainer;
    TextView browseTimesView;
    TextView trackTypeView;
    TextView goUpView;
    /**
     * Server summary written by the Volley response listener and read by messageHandler once the
     * what 1 message arrives.
     */
    Track30Dto track30;
    TextView titleView;
    ProgressDialog progressDialog;
    TextView footprintCountView;
    Button zoomInButton;
    TrackOverlay trackOverlay;
    private LocalBroadcastManager broadcastManager;
    private PoiOverlay poiOverlay;
    private FindRecoManager gm = null;

    /**
     * True between onResume and onPause. Footprint list updates, download broadcasts and progress
     * dialog dismissal happen only while it is true, and it is passed to AlertUtil with every
     * alert.
     */
    boolean isResumed = false;

    /**
     * 更新轨迹详情文字
     */
    Handler messageHandler = new Handler() {
        // The handler is created with the activity on the main thread, so handleMessage runs there
        // and may touch views. what 1 is the only code handled; it is sent after a server summary
        // has been parsed into track30.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.info(logTag, "成功拿到数据" + track30);
                    showTrackSummary(track30);

                    break;
            }
        };
    };
    /**
     * Started once, from initListView after initManagers has set track; a Thread can be started
     * only once, so a second start would throw IllegalThreadStateException. The thread only builds
     * and queues a Volley GET for the track's service id and skips it when that id is 0. The
     * listeners then run on Volley's delivery thread, the main thread by default.
     */
    private Thread loadThread = new Thread(new Runnable() {

        @Override
        public void run() {
            if (track.service_id != 0) {
                String url = "http://www.trails.example/client2/trip/"
                        + track.service_id + "/info/";
                Log.info(logTag, "url>>>>>>" + url + "<<<<");
                JsonUTF8Request jsonObjRequest = new JsonUTF8Request(Method.GET,
                        url, null, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        Log.info(logTag, "---------------------" + json.toString());

                        if (json != null) {
                            try {
                                Log.info(logTag, "---------------------"
                                        + json.get("success"));
                                // Only a true success flag leads to parsing the data object; false
                                // is logged and the header keeps its local values.
                                if ((Boolean) json.get("success")) {
                                    Log.info(logTag, "成功利用serve id 拿到轨迹信息");
                                    JSONObject obj = json
                                            .getJSONObject("data");
                                    Track30Dto trackDto = null;
                                    try {
                                        // A parse exception or a null result leaves track30
                                        // unchanged and sends no message.
                                        trackDto = JsonAPI.fromJson(
                                                Track30Dto.class, obj);
                                        if (trackDto != null) {
                                            Log.info("TrackDetailAll",
                                                    "获取到的轨迹数据为:>>"
                                                            + trackDto
                                                            .toString()
                                                            + "<<");
                                            track30 = trackDto;
                                            // The update goes through messageHandler rather than
                                            // calling showTrackSummary here.
                                            final Message msg = Message
                                                    .obtain();
                                            msg.what = 1;
                                            messageHandler
                                                    .sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.info(logTag, "利用serveid获取轨迹信息失败");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    // Request errors are ignored: no alert and no retry, and the header keeps the
                    // locally computed values.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                // The request is queued unless the activity is already finishing when the thread
                // reaches this point.
                if (!isFinishing()) {
                    // The get_track_30_info tag lets onDestroy cancel this request by the same
                    // name.
                    HttpTask.getInstance(TrackDetailOfChoice.this).addToRequestQueue(jsonObjRequest,
                            "get_track_30_info");
                }
            }
        }
    });

    private boolean editable = false;

    /**
     * Turns seconds into HH:MM:SS, zero-padding each part below 10. Hours do not wrap, so 100
     * hours prints as 100. Example: 3725 gives 3725/3600 = 1 hour, 62 − 60 = 2 minutes and 3725 %
     * 60 = 5 seconds, so 01:02:05. Fractions of a second are dropped by the int casts.
     */
    private String formatDuration(double d) {
        StringBuilder sb = new StringBuilder();
        if (((int) (d / 3600)) < 10) {
            sb.append("0" + ((int) (d / 3600)));
        } else {
            sb.append((int) (d / 3600) + "");

        }
        sb.append(":");

        // Whole minutes in total minus the minutes already counted in the hours, which leaves 0 to
        // 59.
        int mCount = ((int) (d / 60)) - ((int) (d / 3600)) * 60;

        if (mCount < 10) {
            sb.append("0" + mCount);
        } else {
            sb.append(mCount + "");

        }
        sb.append(":");

        int sCount = ((int) d) % 60;

        if (sCount < 10) {
            sb.append("0" + sCount);
        } else {
            sb.append(sCount + "");

        }
        return sb.toString();
    }

    /**
     * Distance over duration times 3.6, the metres-per-second to kilometres-per-hour factor when
     * the inputs are metres and seconds. Example: 5000 over 1800 is about 2.78, and times 3.6 that
     * is 10. A zero duration makes the double division give Infinity or NaN, which is passed on to
     * StringUtils.formatDecimal.
     */
    private String formatSpeed(double dist, double duration) {

        return StringUtils.formatDecimal(dist / duration * 3.6);
    }

    /**
     * Computes duration / (3 × dist / 50), that is duration × 50 / (3 × dist). Example: 1800 and
     * 5000 give 1800 / 300 = 6. The result is shown in kmPerHourView, and a zero distance gives
     * Infinity or NaN.
     */
    private String formatPace(double dist, double duration) {

        String pace = StringUtils.formatDecimal(duration / (3.0 * dist / 50.0));
        return pace;
    }

    /**
     * Loads the LCD font from assets on every onResume and applies it to the numeric and unit
     * views. Those views must already be bound by bindViews, which onCreate runs before the first
     * onResume.
     */
    private void setLcdTypeface() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/lcd.ttf");
        durationView.setTypeface(typeface);
        distanceView.setTypeface(typeface);
        goDownView.setTypeface(typeface);
        goUpView.setTypeface(typeface);
        speedView.setTypeface(typeface);
        departureView.setTypeface(typeface);
        kmPerHourView.setTypeface(typeface);
        departureView.setTypeface(typeface);
        averagedSpeedView.setTypeface(typeface);
        minAltView.setTypeface(typeface);
        maxAltView.setTypeface(typeface);
        kmPerHourView.setTypeface(typeface);
        goUpUnitView.setTypeface(typeface);
        goDownUnitView.setTypeface(typeface);
        distanceUnitView.setTypeface(typeface);
        goDownIconView.setTypeface(typeface);
        averagedSpeedUnitView.setTypeface(typeface);
    }

    /**
     * Does nothing while paused. Otherwise it posts to the UI thread, so manager callbacks on any
     * thread can call it, and it dismisses the dialog only if one exists and is showing.
     */
    private void dismissProgressDialog() {
        if (isResumed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Blocking HTTP POST with an empty form to the collect path for serviceId, so it must run off
     * the main thread, as DoCollect's background step does. It returns the JSON reply's success
     * field; unparsable text or a missing field gives false through the JSONException catch.
     */
    private boolean requestCollect() {
        String collectURL = "https://www.trails.example/client2/trip/" + serviceId + "/collect/";
        Ut.log("URL = " + collectURL);
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        String result = MyHttpClient.post(TrackDetailOfChoice.this, collectURL, nameValuePairs);
        Ut.log("collectTrack=" + result);
        boolean isCollected = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            isCollected = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isCollected;
    }

    /**
     * Same request shape as requestCollect but to the undo_collect path. It first checks
     * connectivity and returns false without any request when there is no network.
     */
    private boolean requestUndoCollect() {
        boolean isUncollected = false;

        if (General.isNetworkAvailable(getApplicationContext())) {
            String collectURL = "https://www.trails.example/client2/trip/" + serviceId + "/undo_collect/";
            Ut.log("URL = " + collectURL);
            List<NameValuePair> nameValuePairs = new ArrayList<>();

            String result = MyHttpClient.post(TrackDetailOfChoice.this, collectURL, nameValuePairs);
            Ut.log("collectTrack=" + result);

            try {
                JSONObject jsonObject = new JSONObject(result);
                isUncollected = jsonObject.getBoolean("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isUncollected;
    }

    /**
     * 根据不同的flag设置不同的背景图片，以表示是否已经收藏
     */
    private void updateCollectState() {

        // Re-reads both copies from track, so it must run after track is loaded and again after
        // DoCollect changes track_source. Sources 2 and 3 get the focused background; 0, 1 and any
        // other value get the normal one.
        trackSource = track.track_source;
        serviceId = track.service_id;

        collectButton.setBackgroundResource(trackSource == 2 || trackSource == 3 ?
                R.drawable.six_public_btn_focus :
                R.drawable.six_public_btn_normal);

    }

    /**
     * Toggles the collected state of the source passed in. 0 becomes 2 and 1 becomes 3 by
     * collecting; 2 becomes 0 and 3 becomes 1 by undoing. The collected flag is therefore +2, and
     * the 1-or-3 split that initManagers uses for editable is kept. The server call comes first,
     * and the local database flag and track.track_source change only when it succeeds.
     */
    protected class DoCollect extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... param) {
            boolean result = false;
            // Any source outside 0 to 3 leaves result false, which ends in the server-busy alert.
            if (param[0] == 2) {
                //已收藏，用户要求取消收藏
                if (requestUndoCollect()) {
                    poiManager.updateFlag(trackId, 0);
                    track.track_source = 0;
                    result = true;
                }

            } else if (param[0] == 3) {
                //取消收藏
                if (requestUndoCollect()) {
                    poiManager.updateFlag(trackId, 1);
                    track.track_source = 1;
                    result = true;
                }

            } else if (param[0] == 1) {
                //收藏
                if (requestCollect()) {
                    poiManager.updateFlag(trackId, 3);
                    track.track_source = 3;
                    result = true;
                }
            } else if (param[0] == 0) {
                //收藏
                if (requestCollect()) {
                    poiManager.updateFlag(trackId, 2);
                    track.track_source = 2;
                    result = true;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // updateCollectState copies the new track_source back before the message is chosen. A
            // now-collected source of 2 or 3 shows the collected text, and 0 or 1 shows the
            // cancelled text.
            if (result) {
                updateCollectState();
                if (!isFinishing()) {
                    AlertUtil.showAlert(trackSource == 2 || trackSource == 3 ? "收藏成功" : "取消收藏成功",
                            isResumed, TrackDetailOfChoice.this);
                }

            } else {
                // After a failure the state is still re-read, so the button background matches the
                // unchanged track_source.
                if (!isFinishing()) {
                    AlertUtil.showAlert(getString(R.string.server_busy), isResumed, TrackDetailOfChoice.this);
                }
                updateCollectState();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before any request; an empty session id is treated as not
            // logged in.
            String sessid = MySharedPreferences.getSessionId(getApplicationContext());

            if ("".equals(sessid)) {
                //提示先登录
                AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(TrackDetailOfChoice.this)
                        .setTitle(R.string.track_stop_tip_title)
                        .setMessage(getString(R.string.loginNow))
                        .setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivity(new Intent(TrackDetailOfChoice.this, MemberLoginActivity.class));
                            }
                        })
                        .setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                confirmDialogBuilder.show();
                // After cancel(true) the task finishes through onCancelled, not onPostExecute, so
                // no result alert appears. The dialog's positive button opens the login screen and
                // its neutral button does nothing.
                cancel(true);
            } else if (!General.isNetworkAvailable(getApplicationContext())) {
                if (!isFinishing()) {
                    AlertUtil.showAlert(getString(R.string.networkIsNotAvailable), isResumed, TrackDetailOfChoice.this);
                }
                // With no network it alerts unless finishing, then cancels the same way.
                cancel(true);
            } else {
                super.onPreExecute();
            }
        }
    }

    /**
     * Loads the track again from the local database by trackId, separately from the track field,
     * and rebuilds the chart after removing earlier chart views. A missing track or one with no
     * points hides the container, and this method does not make it visible again. initManagers,
     * loadFootprints and showLocalTrack all call it.
     */
    void showChart() {
        Track track = poiManager.loadTrack(trackId);
        if (track != null) {
            if (track.getTrackPoints().size() == 0) {
                chartContainer.setVisibility(View.GONE);
            } else {
                chartGenerator = new ChartViewGenerator(track);
                chartContainer.removeAllViews();
                GraphicalView chart = chartGenerator
                        .createChartView(TrackDetailOfChoice.this);
                chart.setBackgroundColor(Color.TRANSPARENT);
                chartContainer.addView(chart);
            }
        } else {
            chartContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the header's views by id. The header is inflated in initListView and is not part of
     * the activity layout that injection searched. This must run before anything that uses these
     * fields: initManagers through showChart, initMap through mapContainer, and setLcdTypeface.
     */
    void bindViews(View headerView) {
        chartContainer = (LinearLayout) headerView
                .findViewById(R.id.layoutContainerCharview);

        optionsLayout = (LinearLayout) headerView
                .findViewById(R.id.layoutOptions);

        footprintCountView = (TextView) headerView
                .findViewById(R.id.tvCountFootprintsTrackDetail);
        mapContainer = (FrameLayout) headerView.findViewById(R.id.containerMapview);
        editButton = (Button) headerView.findViewById(R.id.btnEditTrack);
        zoomInButton = (Button) headerView.findViewById(R.id.btnZoomIn);
        uploadButton = (Button) headerView.findViewById(R.id.btnUploadTrack);
        continueButton = (Button) headerView.findViewById(R.id.btnContinue);

        titleView = (TextView) headerView.findViewById(R.id.tvTitleOfTrack);
        trackTypeView = (TextView) headerView.findViewById(R.id.tvTrackTypeTrackDetail);
        durationView = (TextView) headerView.findViewById(R.id.tvDurationDataTrackDetail);
        goUpView = (TextView) headerView.findViewById(R.id.tvGoUpDataTrackDetail);
        speedView = (TextView) headerView.findViewById(R.id.tvSpeedDataTrackDetail);
        kmPerHourView = (TextView) headerView.findViewById(R.id.tvKmPerHourDataTrackDetail);
        distanceView = (TextView) headerView.findViewById(R.id.tvDistanceDataTrackDetail);
        goDownView = (TextView) headerView.findViewById(R.id.tvGoDownDataTrackDetail);
        averagedSpeedView = (TextView) headerView.findViewById(R.id.tvAeragedSpeedDataTrackDetail);
        departureView = (TextView) headerView.findViewById(R.id.tvDepartureDataTrackDetail);
        authorView = (TextView) headerView.findViewById(R.id.tvTrackAuthor);
        browseTimesView = (TextView) headerView.findViewById(R.id.tvTrackBrowseTimes);
        descView = (TextView) headerView.findViewById(R.id.tvDescOfTrackDetail);
        goUpUnitView = (TextView) headerView.findViewById(R.id.tvGoUpUnit);
        goDownUnitView = (TextView) headerView.findViewById(R.id.tvGoDownIconUnitTrackDetail);
        kmPerHourIconView = (TextView) headerView.findViewById(R.id.tvKmPerHourIconTrackDetail);
        distanceUnitView = (TextView) headerView.findViewById(R.id.tvDistanceDataUnitTrackDetail);
        goDownIconView = (TextView) headerView.findViewById(R.id.tvGoDownIconUnitTrackDetail);
        averagedSpeedUnitView = (TextView) headerView.findViewById(R.id.tvAeragedSpeedUnitTrackDetail);
        startPointView = (TextView) headerView.findViewById(R.id.tvStartPointDataTrackDetail);
        stopPointView = (TextView) headerView.findViewById(R.id.tvStopPointDataTrackDetail);
        minAltView = (TextView) headerView.findViewById(R.id.tvMinAltDataTrackDetail);
        maxAltView = (TextView) headerView.findViewById(R.id.tvMaxAltDataTrackDetail);
        kmPerHourView = (TextView) headerView.findViewById(R.id.tvKmPerHourDataTrackDetail);

    }

    /**
     * Dismisses the progress dialog, then alerts by error kind. Login-required and authentication
     * failures clear the stored session id before prompting, so the next DoCollect also asks for
     * login. NO_CODE reads an optional String from the first extra argument and appends it only
     * when non-empty. Codes without a case show nothing.
     */
    @Override
    public void onError(DataConstants.ErrCodeEnum errCodeEnum, Object... objects) {
        LogAbout.logInfo("TrackDetailAll",
                "DataConstants.ErrCodeEnum errCodeEnum, Object... objects");

        dismissProgressDialog();

        switch (errCodeEnum) {
            case LOGIN_REQUIRED:
            case AUTHENTICATE_FAILED:
                MySharedPreferences.setSessionId(this, "");
                SystemUtils.showLoginPrompt(this);
                break;
            case JSON_ERROR:
                AlertUtil.showAlert("服务器内部错误，请尝试重新登录", isResumed, this);
                break;
            case FORM_VALID_FAILD:
                AlertUtil.showAlert("校验失败!", isResumed, this);
                break;
            case NO_SUCH_TRIP:
                AlertUtil.showAlert("该行程不存在!", isResumed, this);
                break;
            case OUT_OF_DATE:
                AlertUtil.showAlert("数据已过期!", isResumed, this);
                break;
            case PARAMETERS_ERROR:
                AlertUtil.showAlert("请求参数错误!", isResumed, this);
                break;
            case NO_CODE:
                String info = "";
                if (objects != null && objects.length > 0) {
                    info = (String) objects[0];
                }
                AlertUtil.showAlert("未知错误！" + (("".equals(info)) ? "" : "the error is:" + info), isResumed, this);
                break;
            default:
                break;
        }
    }


    /**
     * Maps transport-level response codes to alerts; codes without a case are ignored.
     */
    @Override
    public void onResponseError(Response.ResponseCode responseCode) {
        switch (responseCode) {
            case Failed:
                AlertUtil.showAlert("无法链接到网络，请检查网络配置！", isResumed, this);
                break;
            case NetworkError:
                AlertUtil.showAlert("亲，您的网络不给力，请重试!", isResumed, this);
                break;
            case NotFound:
                AlertUtil.showAlert("没有找到相应的url！", isResumed, this);
                break;
            case InternalError:
                AlertUtil.showAlert("服务器错误!", isResumed, this);
                break;
            case Timeout:
                AlertUtil.showAlert("请求超时!", isResumed, this);
                break;
            default:
                break;
        }
    }


    /**
     * Dismisses the dialog and leaves the error display to SystemUtils.showResponseError.
     */
    @Override
    public void onResponse(Response response) {
        LogAbout.logInfo("TrackDetailAll", "Response response");
        dismissProgressDialog();

        SystemUtils.showResponseError(this, response);
    }

    /**
     * Only the two failure codes raise an alert; every other result code is ignored here.
     */
    @Override
    public void onResult(ResultCode resultcode) {

        switch (resultcode) {

            case TRACK_DOWN_FAIL:
                AlertUtil.showAlert("下载失败!", isResumed, this);
                break;
            case SEARCH_ERROR:
                AlertUtil.showAlert("查询失败!", isResumed, this);
                break;
            default:
                break;
        }

    }

    /**
     * A multi-track download calls gm.loadTrackList with the Integer in the first extra argument.
     * A list or single-track result sends the local TrackDetailAll broadcast, which trackReceiver
     * turns into a map re-centre and footprint reload. Both branches are skipped while paused, and
     * a result that arrives then is not replayed later.
     */
    @Override
    public void onResultWithData(ResultCode resultcode, Object... objects) {
        switch (resultcode) {
            case TRACKS_DOWN_SUCCESS:
                if (isResumed) {
                    gm.loadTrackList((Integer) objects[0]);
                }
                break;
            case TRACK_LIST:
            case TRACK_DOWN_SUCCESS:
                if (isResumed) {
                    Intent notifyDetailAll = new Intent("TrackDetailAll");
                    broadcastManager.sendBroadcast(notifyDetailAll);
                    LogAbout.logInfo("TrackDetailAll",
                            "---------------------------------------------------------------发送了广播 986行");
                }
                break;
        }

    }

    /**
     * A successful footprint update reloads footprints for trackId, and the new list comes back
     * through onResultWithData as DATA_LIST.
     */
    @Override
    public void onResult(FootResultCode foootResultCode) {
        LogAbout.logInfo("TrackDetailAll", "FootResultCode resultCode");
        switch (foootResultCode) {
            case DEL_FOOTPRINT_FAIL:
                AlertUtil.showAlert("删除失败!", isResumed, this);
                break;
            case UPDATE_FOOTPRINT_FAIL: {
                AlertUtil.showAlert("脚印更新失败!", isResumed, this);
                break;
            }
            case UPDATE_FOOTPRINT_SUCCESS:

                AlertUtil.showAlert("脚印更新成功!", isResumed, this);
                footPrintManager.refreshFootprints(trackId);
                break;
            case UN_KNOW_ERROR:
                AlertUtil.showAlert("亲，您的网络不给力，请重试!", isResumed, this);
                break;

            default:
                break;
        }
    }

    /**
     * The footprints arrive as an untyped List in arg[0]. They are applied on the UI thread and
     * only while resumed.
     */
    @Override
    public void onResultWithData(FootResultCode resultCode, Object... arg) {
        LogAbout.logInfo("TrackDetailAll",
                "FootResultCode resultCode, Object... arg");
        LogAbout.logInfo("TrackDetailAll", "footresultcode值为:" + resultCode);
        switch (resultCode) {
            case DATA_LIST:
                final List footprints = (List) arg[0];
                if (isResumed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter is built for each update and set on the list,
                            // replacing the one created in initManagers.
                            footprintAdapter = new AdapterOfFootprint(
                                    TrackDetailOfChoice.this);

                            footprintAdapter.setFootprints(footprints);

                            footprintList.setAdapter(footprintAdapter);
                            footprintAdapter.notifyDataSetChanged();
                            LogAbout.logInfo("TrackDetailAll", "脚印个数为:" + footprints.size());
                            if (footprints != null) {
                                // An empty list hides the count, and a non-empty list shows it
                                // again.
                                if (footprints.size() == 0) {
                                    footprintCountView.setVisibility(View.GONE);
                                } else {
                                    footprintCountView.setText(footprints.size() + "个脚印");
                                    footprintCountView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                footprintCountView.setVisibility(View.GONE);
                            }

                        }
                    });
                }
                break;
        }
    }

    /**
     * Writes the route endpoints and the elevation and speed values from the server summary as raw
     * String.valueOf text, replacing what showLocalTrack set. It then fills the rest through
     * showTrackDetail, and a null summary changes nothing.
     */
    void showTrackSummary(Track30Dto track30Dto) {
        if (track30Dto != null) {
            startPointView.setText(track30Dto.start_place_name);
            stopPointView.setText(track30Dto.end_place_name);
            minAltView.setText(String.valueOf(track30Dto.elevation_min));
            maxAltView.setText(String.valueOf(track30Dto.elevation_max));
            goUpView.setText(String.valueOf(track30Dto.accum_uphill));
            goDownView.setText(String.valueOf(track30Dto.accum_downhill));
            speedView.setText(String.valueOf(track30Dto.speed_max));


            showTrackDetail(track30Dto);

        }
    }

    /**
     * Loads the local track by trackId into the track field and fills the header; a missing track
     * is only logged. Because onResume calls this every time, returning to the screen writes local
     * values over any server summary shown before.
     */
    void showLocalTrack() {
        track = (poiManager.loadTrack(trackId));

        if (track == null) {
            LogAbout.logDebug("TrackDetailAll", "将要显示的轨迹为空！！！");
        } else {
            showChart();
            titleView.setText(track.Name);
            // Activity is used directly as an index into the labels array, so it must lie within
            // that array's range.
            trackTypeView.setText(getResources().getStringArray(R.array.items_track_activity_labels)[track.Activity]);
            LogAbout.logInfo("TrackDetailAll", "轨迹类型" + track.Activity);
            descView.setText(track.Descr);
            // Distance is divided by 1000 before formatting, so 12345 becomes 12.345.
            distanceView.setText(StringUtils.formatDecimal(track.Distance / 1000.0));
            durationView.setText(formatDuration(track.Duration));
            browseTimesView.setText("浏览" + track.view_times + "次");

            if (track.creator == null) {
                authorView.setText("未上传");
            } else {
                authorView.setText("来自:" + track.creator);
            }
            departureView.setText(StringUtils.formatTime(track.Date));
            averagedSpeedView.setText(formatSpeed(track.Distance, track.Duration));
            kmPerHourView.setText(formatPace(track.Distance, track.Duration));

            // Statistics come from the track points: index 0 is the minimum altitude, 1 the
            // maximum, 2 the climb, 3 the descent and 4 the top speed. The top speed is scaled by
            // 3.6 like formatSpeed. A null or empty array leaves these five views with their
            // earlier text.
            double[] trackInfo = TrackUtil.computeStatistics(track.trackpoints);

            if (trackInfo != null && trackInfo.length != 0) {

                minAltView.setText(NumUtil.formatTwoDecimals(trackInfo[0]));
                maxAltView.setText(String.valueOf(trackInfo[1]));
                goUpView.setText(String.valueOf(trackInfo[2]));
                goDownView.setText(String.valueOf(trackInfo[3]));
                speedView.setText(NumUtil.formatTwoDecimals(trackInfo[4] * 3.6));

            }



        }

    }

    /**
     * Fills the header from the server summary. The activity code is found in the values array and
     * the same index is read from the labels array, so the two arrays must line up; an unknown
     * code falls back to index 0.
     */
    void showTrackDetail(Track30Dto track30Dto) {
        if (track30Dto == null) {
            LogAbout.logDebug("TrackDetailAll", "将要显示的轨迹为空！！！");
        } else {
            titleView.setText(track30Dto.name);

            ArrayAdapter<CharSequence> arrayAdapter;
            arrayAdapter = ArrayAdapter.createFromResource(SixfootApp.getInstance(), R.array.items_track_activity_values, android.R.layout.simple_spinner_item);

            int position = arrayAdapter.getPosition(track30Dto.activity) == -1 ? 0
                    : arrayAdapter.getPosition(track30Dto.activity);
            trackTypeView.setText(getResources().getStringArray(R.array.items_track_activity_labels)[position]);
            descView.setText(track30Dto.story);
            // Float division followed by the #0.00 pattern, so 1500 shows as 1.50.
            distanceView.setText(new DecimalFormat("#0.00").format(track30Dto.distance / 1000.0F));
            durationView.setText(formatDuration(track30Dto.duration) + "");
            browseTimesView.setText("浏览" + track30Dto.view_times + "次");
            authorView.setText("来自:" + track30Dto.creator);


            // occurtime goes to the Date constructor, which reads it as milliseconds since the
            // epoch.
            departureView.setText(StringUtils.formatTime(new Date(track30Dto.occurtime)));
            averagedSpeedView.setText(formatSpeed(track30Dto.distance, track30Dto.duration));
            kmPerHourView.setText(formatPace(track30Dto.distance, track30Dto.duration));
        }
    }

    /**
     * Loads by serviceId, so updateCollectState must run first, as onCreate arranges. The track
     * field is replaced with the result, and for a non-null track the chart is redrawn and
     * footPrintManager is asked for footprints with 20 and that track.
     */
    void loadFootprints() {
        LogAbout.logInfo("TrackDetailAll", "getFootprints");

        track = gm.loadTrack(serviceId);
        if (null != track) {
            showChart();
            footPrintManager.loadFootprints(20, track);
        }
    }

    /**
     * The order matters here. The header is inflated and bound first and added before any
     * setAdapter call, which older ListView versions require. initManagers needs the bound chart
     * container and sets track, and hideEditControls (through editable) and loadThread both read
     * what it sets.
     */
    void initListView() {
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.track_details_headerview, null);
        bindViews(headerView);

        footprintList.addHeaderView(headerView);

        initManagers();
        footPrintManager.addListener(this);
        footprintList.setAdapter(footprintAdapter);
        footprintAdapter.notifyDataSetChanged();

        hideEditControls();
        bindClickListeners();

        loadThread.start();
    }

    /**
     * Creates the managers and the adapter, stores the last known location for initMap, loads the
     * track for serveId into the track field, draws the chart and starts a download for trackId.
     * The editable test dereferences track, so a track must exist for serveId.
     */
    void initManagers() {
        poiManager = new PoiManager(this);
        footPrintManager = new FootPrintManager(poiManager, this);
        lastLocationFinder = new LastLocationFinder(this);
        footprintAdapter = new AdapterOfFootprint(this);
        lastLocation = lastLocationFinder.getLastBestLocation();
        gm = new FindRecoManager(this, poiManager);
        gm.setListener(this);
        track = gm.loadTrack(serveId);
        showChart();
        gm.downloadTrack(trackId);
        editable = track.track_source == 1 || track.track_source == 3;
    }

    /**
     * Hides the edit, upload, continue and options controls when the track is not editable; for
     * editable tracks their layout visibility is left as it is.
     */
    void hideEditControls() {
        if (editable == false) {
            editButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
        }
    }


    /**
     * All eight buttons share onClick, which dispatches on the view id.
     */
    void bindClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        addGuidelineButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    /**
     * Builds the map in code inside the header's container, so it needs mapContainer, poiManager
     * and lastLocation set beforehand. The 20 is scaled by screen density into pixels, so density
     * 2 gives 40. Tiles come from the stored map name, zoom starts at 14 and the centre at the
     * last known location. The track and POI overlays are then added, POI footprints are disabled,
     * and SetMapCenterTask runs for a non-zero trackId.
     */
    void initMap() {

        float density = getResources().getDisplayMetrics().density;
        mapView = new MapView(this,
                (int) (20 * density),
                "yee");

        mapHandler = new MapCallbackHandler(mapView);

        mapView.setId(R.id.main);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mapContainer.addView(mapView, param);

        tileSource = new TileSource(this, MySharedPreferences.getMapName(this));
        mapView.setTileSource(tileSource);
        mapView.setMoveListener(new MoveListener());
        mapView.getController().setZoom(14);
        mapView.getController().setCenter(lastLocationFinder.toGeoPoint(this, lastLocation));


        trackOverlay = new TrackOverlay(this, poiManager, false, 0, mapHandler);

        poiOverlay = new PoiOverlay(this, poiManager, null, trackId, mapView);

        mapView.getOverlays().add(trackOverlay);
        mapView.getOverlays().add(poiOverlay);
        mapView.setPoiOVerlay(poiOverlay);

        poiOverlay.disableFootprints();

        if (trackId != 0) {
            new SetMapCenterTask(poiManager, mapView, trackOverlay).execute(trackId);

        }

    }

    /**
     * Share captures the map container and passes the track's name and service id. Collect starts
     * DoCollect with the cached trackSource, and add-to-guideline stores trackId. Zoom opens
     * MapDetailActivity with trackId keyed by that class's simple name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShareInTrackDetails:
                Bitmap shareBitmap = ScreenShot.capture(TrackDetailOfChoice.this, mapContainer);
                ShareController.share(track.Name, track.service_id, shareBitmap, TrackDetailOfChoice.this);

                break;
            case R.id.btnBackInTrackDetails:
                finish();
                break;

            case R.id.btnCollectInTrackDetails:
                //根据trackSource判断是否已收藏
                LogAbout.logDebug("TrackDetailAll", "track source is " + trackSource);

                new DoCollect().execute(trackSource);

                break;

            case R.id.btnAdd2GuidelineInTrackDetails: {
                SmallDataStore.saveGuideTrackId(getApplicationContext(), trackId);

            }
            break;

            case R.id.btnZoomIn: {
                Intent intent2Map = new Intent(TrackDetailOfChoice.this, MapDetailActivity.class);
                intent2Map.putExtra(MapDetailActivity.class.getSimpleName(), trackId);
                startActivity(intent2Map);

            }
            break;
            default:
                break;
        }

    }

    /**
     * Injection first fills the activity-layout views that initListView uses, and trackId and
     * serveId default to 0 when their extras are missing. initMap relies on fields set in
     * initListView. updateCollectState sets serviceId before loadFootprints reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_public_track_detail_content);
        ButterKnife.inject(this);
        final Intent intent = getIntent();
        trackId = intent.getLongExtra(
                "trackid", 0l);

        serveId = intent.getLongExtra(
                "SERVE_ID", 0l);
        LogAbout.logDebug("TrackDetailAll", "track id" + trackId);
        initListView();

        broadcastManager = LocalBroadcastManager.getInstance(TrackDetailOfChoice.this);
        IntentFilter fileter = new IntentFilter("TrackDetailAll");
        broadcastManager.registerReceiver(trackReceiver, fileter);

        initMap();
        updateCollectState();
        loadFootprints();

    }

    /**
     * Frees the database, every map overlay, the receiver registered in onCreate, the tile source
     * and the move listener. It also cancels any pending server summary request by the tag used in
     * loadThread.
     */
    @Override
    protected void onDestroy() {
        Log.info("TrackDetailAll", "onDestroy");
        super.onDestroy();

        poiManager.getDatabase().release();
        for (TileViewOverlay overlay : mapView.getOverlays()) {
            overlay.free();
        }

        broadcastManager.unregisterReceiver(trackReceiver);
        tileSource.free();
        tileSource = null;
        mapView.setMoveListener(null);
        poiManager.closeDatabase();
        HttpTask.getInstance(this).cancelAll("get_track_30_info");
    }

    /**
     * Clearing the flag stops later callbacks from updating the list, sending broadcasts or
     * dismissing dialogs while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;
    }

    /**
     * Each resume reapplies the LCD font and refills the header from the local track.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;
        setLcdTypeface();
        showLocalTrack();

    }

    /**
     * Handles the local TrackDetailAll broadcast sent from onResultWithData by re-running
     * SetMapCenterTask for trackId and reloading footprints. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver trackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            LogAbout.logInfo("TrackDetailAll",
                    "trackDetailAll----------------------------------------------->成功执行onRecive方法");
            new SetMapCenterTask(poiManager, mapView, trackOverlay).execute(trackId);
            loadFootprints();
        }

    };

    /**
     * While the map is dragged, the footprint list and its parents are told not to intercept
     * touches, so the gesture stays with the map instead of scrolling the list. Zoom needs no
     * handling.
     */
    private class MoveListener implements IMoveListener {

        @Override
        public void onMove() {
            footprintList.requestDisallowInterceptTouchEvent(true);

        }

        @Override
        public void onZoom() {

        }

    }
}
