/*
 * Shows a server-provided list of featured routes with an optional banner, and downloads a route's
 * tracks when a row is tapped. onViewCreated builds the progress bar, sends the GET request, wires
 * the listeners and creates the managers. The response fills routes, imports them through the POI
 * manager and sets a fresh list adapter. A tap hands the route's trip id and download path to the
 * recommendation manager. Its callbacks come back through the listener methods to close the
 * progress bar, broadcast success or show toasts, gated by the resumed and paused flags.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brivelin.common.General;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.find.FindRecoManager;
import com.brivelin.sixfoot.find.FindTrackLinstener;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.module.dto.ChoicenessRoute;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;
import com.brivelin.sixfoot.newepoch.utils.AlertUtil;
import com.brivelin.sixfoot.newepoch.utils.Route2TrackUtils;
import com.brivelin.sixfoot.utils.LogAbout;
import com.util.JsonAPI;
import com.util.Log;
import com.util.disklrucache.LruImageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceOfFindFragment extends Fragment implements View.OnClickListener, FindTrackLinstener{

    public static final String logTag = Log.makeTag(ChoiceOfFindFragment.class, true);
    /**
     * Filled by ButterKnife in onCreateView; stays hidden until loadBanner makes it visible, and
     * its clicks go to onClick.
     */
    ImageView activityImage;
    ListView listView;

    /**
     * Replaced with the server's list on each successful requestChoices.
     */
    ArrayList<ChoicenessRoute> routes = new ArrayList();

    PoiManager poiManager;
    CustomProgressBar progressBar;
    AdapterChoiceOfFind adapter;
    String bannerUrl;

    /**
     * True only between onResume and onPause. While false, the listener callbacks close the
     * progress bar but skip their toasts, and the empty-list alert receives false.
     */
    boolean resumed = false;
    /**
     * Set in onPause and reset in onCreate and onResume; while set, the progress bar is not shown
     * by a request or a click.
     */
    boolean paused = false;


    /**
     * Created in initManagers with this fragment as its listener, so download results arrive in
     * onResult and onResultWithData.
     */
    FindRecoManager recoManager = null;


    // ----------------------------------------------------------------
    // -------------Implemented by FindTrackLinstener------------------------
    // ----------------------------------------------------------------

    @Override
    public void onResultWithData(ResultCode resultCode, Object... args) {
        // Only TRACK_DOWN_SUCCESS is acted on here. It sends a local "TrackDetailAll" broadcast
        // through the application context, so it is sent even when the fragment is paused.
        switch (resultCode) {

            case TRACK_DOWN_SUCCESS:
                LogAbout.logInfo("ChoiceOfFindFragment", "成功拿到数据");
                LocalBroadcastManager.getInstance(SixfootApp.getInstance()).sendBroadcast(new Intent("TrackDetailAll"));
                dismissProgressOnUiThread();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResult(ResultCode resultCode) {
        LogAbout.logDebug("ChoiceOfFindFragment", "notifyReslut ============= ResultCode resultCode");
        // The progress bar is closed on failure before the resumed check, so a download that fails
        // while paused still clears it.
        if (resultCode == ResultCode.TRACK_DOWN_FAIL) {
            dismissProgressOnUiThread();
        }
        if(!resumed) {
            return;
        }
        switch (resultCode) {
            case GPS_NETWORK_FAIL:
                // Each toast is posted to the UI thread with runOnUiThread because this callback
                // may arrive off it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        General.showToast(getActivity(), "定位失败,请检查网络连接或打开我的位置");
                    }
                });
                break;
            case TRACK_DOWN_FAIL:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        General.showToast(getActivity(), "下载失败");
                    }
                });
                break;
            case SEARCH_ERROR:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        General.showToast(getActivity(), "查询失败");
                    }
                });
                break;
        }
    }

    @Override
    public void onResponseError(Response.ResponseCode errCode) {
        // The progress bar is dismissed before the resumed check, so it closes for every error
        // code even while paused. Only Timeout posts its toast to the UI thread; the other codes
        // show theirs on the calling thread.
        dismissProgressOnUiThread();
        if(!resumed) {
            return;
        }
        switch (errCode) {
            case Timeout:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        General.showToast(getActivity(), "请求超时！");
                    }
                });

                break;
            case NotFound:
                General.showToast(getActivity(), "没有找到相应的url！");
                break;

            case NetworkError:
                General.showToast(getActivity(), "亲，您的网络不给力，请重试！");
                break;

            case InternalError:
                General.showToast(getActivity(), "服务器错误！");
                break;
            case Failed:
                General.showToast(getActivity(), "无法链接到网络，请检查网络配置！");
                break;
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.print(logTag, "点击了");
            // The adapter row id is treated as a route id. If no route matches, trip id 0 and a
            // null path are passed on as they are.
            long trip_id = getTripId(id);
            String pathUrl = getDownloadPath(id);
            recoManager.downloadTracks(id, trip_id, pathUrl);
            // The progress bar is shown after the download request, and not while paused; it is
            // closed by the download callbacks.
            if (progressBar != null && !paused) {
                progressBar.show();
            }
        }

    };


    /**
     * Linear search, and the first route whose id matches wins. For example, with a route of id 7
     * and trip_id 42, getTripId(7) returns 42 and getTripId(8) returns 0.
     */
    private long getTripId(long fyt_track_id) {
        if (routes != null) {
            for (ChoicenessRoute item : routes) {
                if (item.id == fyt_track_id) {
                    return item.trip_id;
                }
            }
        }
        return 0;
    }


    private void loadBanner(String url) {
        // A new loader with a new LruImageCache is built on each call, so no image cache is shared
        // between calls.
        ImageLoader imageLoader = new ImageLoader(
                HttpTask.getInstance(getActivity()).getRequestQueue(),
                new LruImageCache());
        // The default drawable is used both while loading and on error, so the view always shows
        // something.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(activityImage,
                R.drawable.six_find_choiceness_item_default,
                R.drawable.six_find_choiceness_item_default);
        imageLoader.get(url, imageListener);
        // Made visible right after the request starts, before the image arrives.
        activityImage.setVisibility(View.VISIBLE);
    }

    /**
     * Same lookup as getTripId, returning the route's simplified file path, or null when no route
     * matches or routes is null.
     */
    final String getDownloadPath(long id) {
        if (routes != null) {
            for (ChoicenessRoute item : routes) {
                if (item.id == id) {
                    return item.simplyfile_download_path;
                }
            }
        }
        return null;
    }


    private void bindListeners() {
        activityImage.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }


    private void initProgressBar() {
        progressBar = new CustomProgressBar(getActivity());
    }


    /**
     * The request response passes poiManager to Route2TrackUtils, but onViewCreated calls this
     * after requestChoices. The response must therefore not be handled before this method sets
     * poiManager.
     */
    void initManagers() {
        poiManager = new PoiManager(getActivity());
        recoManager = new FindRecoManager(getActivity(), poiManager);
        recoManager.setListener(this);
    }

    void dismissProgress() {
        if (progressBar != null)
            progressBar.dismiss();
    }

    /**
     * Posts dismissProgress to the main looper so the dismissal runs on the UI thread whichever
     * thread calls back.
     */
    private void dismissProgressOnUiThread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }


    public void requestChoices() {
        // Shown only when not paused. Both the response and the error listener dismiss it
        // unconditionally.
        if (progressBar != null && !paused) {
            progressBar.show();
        }

        String url = "http://www.trailapp.example/client2/trip/selected/";


        JsonUTF8Request choices = new JsonUTF8Request(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.print("ChoiceOfFindFragment", "response>>" + response);
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        try {
                            if (response != null) {
                                // A missing "success", "data", "has_banner" or "route" key throws
                                // JSONException, which ends in the network-failure toast.
                                Boolean success = (Boolean) response.get("success");
                                if (success) {
                                    JSONObject json_data = response.getJSONObject("data");
                                    // 加载banner
                                    boolean has_banner = json_data.getBoolean("has_banner");
                                    if (has_banner) {
                                        JSONObject json_banner = json_data.getJSONObject("banner");
                                        String img_url = json_banner.getString("img_url");
                                        // bannerUrl is stored only when the server reports a
                                        // banner; otherwise it keeps its previous value, which
                                        // starts as null.
                                        loadBanner(img_url);
                                        bannerUrl = json_banner.getString("url");
                                    }

                                    JSONArray datas = json_data.getJSONArray("route");
                                    try {
                                        // A non-empty array replaces routes, imports the routes
                                        // and builds a new adapter. An empty array leaves the
                                        // previous list shown and raises the no-data alert
                                        // instead.
                                        if (datas != null && datas.length() > 0) {
                                            ArrayList datas1 = (ArrayList) JsonAPI.fromJsonArray(
                                                    ChoicenessRoute.class, datas);
                                            routes.clear();
                                            routes.addAll(datas1);
                                            Route2TrackUtils.importRoutes(routes, poiManager, 0, 1, "yee");
                                            adapter = new AdapterChoiceOfFind(getActivity(), routes);
                                            listView.setAdapter(adapter);
                                        } else {
                                            try {
                                                AlertUtil.showAlert(SixfootApp.appContext.getString(R.string.team_search_team_no_data_text),
                                                        resumed, getActivity());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    General.showToast(SixfootApp.appContext,
                                            SixfootApp.appContext.getString(R.string.common_net_failed_text));
                                }
                            }
                        } catch (JSONException e) {
                            // Any JSON parse error, including a missing key, ends here with the
                            // same toast as success=false. A null response shows nothing, though
                            // the progress bar is still dismissed.
                            General.showToast(SixfootApp.appContext,
                                    SixfootApp.appContext.getString(R.string.common_net_failed_text));
                            e.printStackTrace();
                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }

                General.showToast(SixfootApp.appContext, SixfootApp.appContext.getString(R.string.common_net_failed_text));

            }
        });

        // The request is queued under the tag "find_choice" on the shared request queue from
        // HttpTask.
        HttpTask.getInstance(getActivity()).addToRequestQueue(choices, "find_choice");
    }

    @Override
    public void onClick(View v) {
        // Only the banner id is handled. The banner URL is shown in a toast and passed to
        // ActivitiesActivity under "choiceness", with "key_url" set to "choiceness".
        switch (v.getId()){
            case R.id.find_choiceness_activities:{
                // 点击图片跳转
                Toast.makeText(getActivity(),bannerUrl,Toast.LENGTH_LONG).show();
                startActivity(new Intent(getActivity(),ActivitiesActivity.class)
                        .putExtra("choiceness", bannerUrl)
                        .putExtra("key_url", "choiceness"));
                break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the pause flag when the fragment is created.
        paused = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.inject fills activityImage and listView here, so they exist before
        // onViewCreated uses them.
        View root = inflater.inflate(R.layout.choice_find_layout, container, false);
        ButterKnife.inject(this,root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any progress bar still showing so it does not outlive the fragment.
        dismissProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Clearing resumed silences callback toasts, and setting paused stops the progress bar
        // from being shown until onResume.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        paused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress bar is built first so requestChoices can show it, and the listeners are
        // bound once the views are injected.
        initProgressBar();
        requestChoices();
        bindListeners();
        initManagers();
    }
}
