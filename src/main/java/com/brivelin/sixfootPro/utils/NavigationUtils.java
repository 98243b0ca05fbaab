package com.brivelin.sixfootPro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.activity.WebPageActivity;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.belvivex.circlelib.module.detail.CircleDetailNewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationUtils {

    public static void processSixfootSchema(Activity activity, String url) {
        if (url.startsWith("sixfoot://")) {
            String path = url.replace("sixfoot://", "");
            // target is everything before the last '/'. A path with no '/' is ignored.
            if (path.lastIndexOf("/") < 0) {
                return;
            }
            String target = path.replace("sixfoot://", "").
                    substring(0, path.lastIndexOf("/"));
            String param = path.substring(path.lastIndexOf("/")  + 1);
            LogUtils.d("target:" + target + " param:" + param);
            if ("app_tabbar".equals(target)) {
                switch (param) {
                    case "2":
                        ((ProMainActivity) activity).startRecord();
                        break;
                    case "4":
                        ((ProMainActivity) activity).selectMineTab();
                        break;
                    // Any other tab number does nothing.
                    default:
                }
            }
        }
        else if (url.startsWith("http")) {
            WebViewWithToolBarActivity.navigationTo(activity, url, "");
        }
    }

    /**
     * The url argument is the JSON text itself. A malformed payload or a missing field raises
     * JSONException, which is printed, and nothing opens; types not listed here also open nothing.
     */
    public static void processNotifyData(Context context, String url) {
        try {
            JSONObject jsonObject = new JSONObject(url);
            switch (jsonObject.getString("type")) {
                case "trip":
                    TripDetailActivityV2.start(context, jsonObject.getLong("trip_id"), false);
                    break;
                case "place":
                    long placeId = jsonObject.getLong("place_id");
                    Intent intent = new Intent(context, PlaceDetailActivity.class);
                    intent.putExtra("from", "notification");
                    intent.putExtra("placeId", placeId);
                    context.startActivity(intent);
                    break;
                // Recognised but opens no screen.
                case "message_received":
                    break;
                case "html5":
                    WebPageActivity.startWithUrl(context, jsonObject.getString("url"));
                    break;
                case "reply_comment":
                case "video_comment":
                    WebViewWithToolBarActivity.navigationTo(context, jsonObject.getString("url"),
                            "详情");
                    break;
                case "trip_comment":
                    TripDetailActivityV2.start(context, jsonObject.getLong("trip_id"), false);
                    break;
                case "huodong":
                case "huodong_replay":
                case "huodong_apply_refuse":
                case "huodong_apply_pass":
                case "huodong_apply":
                case "huodong_comment":
                    // Only reads the id, so a missing id ends in the JSONException handler; no
                    // screen opens for these activity types.
                    jsonObject.getString("huodong_id");
                    break;
                // Type "18" carries its id under "id" and opens the circle detail screen.
                case "18":
                    CircleDetailNewActivity.launch(context, jsonObject.getLong("id"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
