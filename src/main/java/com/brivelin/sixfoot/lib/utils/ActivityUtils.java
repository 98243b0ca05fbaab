/*
 * Starts the app's screens. The generic startActivity and startActivityForResult overloads build
 * explicit intents, either from a class object or from a fully qualified class name paired with
 * the caller's own package name. They can add a Bundle of extras. The named open helpers supply a
 * fixed target class name, extras keys and request code. Screens named by string need no
 * compile-time reference to their class, but they must still resolve under the calling app's
 * package.
 */
package com.brivelin.sixfoot.lib.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;

public class ActivityUtils {


    public static void startActivity(Context context, String className) {
        Intent intent = new Intent();
        // The component pairs the context's package name with className, so className must be
        // fully qualified; an unregistered class raises ActivityNotFoundException when the
        // activity is started.
        intent.setComponent(new ComponentName(context.getPackageName(),
                className));
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String className, Bundle bundle) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
                className));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public static void startActivity(Context context, Class className) {
        Intent intent = new Intent(context, className);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class className, Bundle bundle) {
        Intent intent = new Intent(context, className);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Fragment fragment, String className, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(fragment.getContext().getPackageName(),
                className));
        // The result is delivered to this fragment's onActivityResult with requestCode, not to its
        // host activity's.
        fragment.startActivityForResult(intent,requestCode);
    }

    public static void startActivityForResult(Activity activity, String className, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(),
                className));
        activity.startActivityForResult(intent,requestCode);
    }

    /** The trip picker; it answers request code 2 with the picked trip's tripName and tripId. */
    public static void openChoseTripActivity(Activity activity) {
        startActivityForResult(activity, "com.brivelin.v2.biz.trip.SelectTripActivity", 2);
    }

    public static void openRecordActivity(Context context) {
        startActivity(context, "com.brivelin.sixfootPro.biz.record.RecordMainActivity");
    }

    /** The in-app web page that gives the page the app's functions (its JS bridge), under the title. */
    public static void openWebViewWithSixfootFunctions(Context context, String url, String title) {
        // Unlike the other helpers, this one hands off to WebViewWithToolBarActivity.navigationTo
        // instead of building the intent here.
        WebViewWithToolBarActivity.navigationTo(context, url, title);
    }

    public static void openTripDetailActivity(Context context, long trackId) {
        Bundle bundle = new Bundle();
        // The id travels as a long under the "trackId" key, so the target must read it with
        // getLong.
        bundle.putLong("trackId", trackId);
        startActivity(context, "com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2",
                bundle);
    }

    @SuppressWarnings("deprecation")
    public static void openPersonalPageActivity(Context context, long UID) {
        Bundle bundle = new Bundle();
        bundle.putLong("UID", UID);
        startActivity(context, "com.brivelin.v2.biz.profile.user.UserProfileActivity", bundle);
    }

    @SuppressWarnings("deprecation")
    public static void openPersonalPageActivity(Context context, String UID) {
        Bundle bundle = new Bundle();
        // The id string is parsed first and stored under the same "UID" long key; a non-numeric
        // string throws NumberFormatException before anything starts.
        bundle.putLong("UID", Long.parseLong(UID));
        startActivity(context, "com.brivelin.v2.biz.profile.user.UserProfileActivity", bundle);
    }

    public static void openYueBanActivity(Context context) {
        startActivity(context, "com.brivelin.sixfoot.activity.TravelGroupActivity");
    }

    public static void openHotAndNearbyActivity(Context context) {
        startActivity(context, "com.brivelin.sixfoot.activity.travel.HotAndNearByActivity");
    }

    public static void openTripSearchActivity(Context context) {
        startActivity(context, "com.brivelin.sixfootPro.biz.search.TripSearchActivity");
    }

    public static void openMessageActivity(Context context) {
        startActivity(context, "com.brivelin.sixfootPro.biz.message.MessageActivity");
    }

    public static void openCircleActivity(Context context) {
        startActivity(context, "com.belvivex.circlelib.MyCircleHomeActivity");
    }

    public static void openDestinationActivity(Context context) {
        // The capacity hint matches the two extras; their keys and values are fixed for this entry
        // point.
        Bundle bundle = new Bundle(2);
        bundle.putString("k", "");
        bundle.putInt("st", 3);
        startActivity(context, "com.brivelin.sixfootPro.biz.search.result.ProSearchResultActivity", bundle);
    }

    public static void openPlaceDetailActivity(Context context, long placeId) {
        Bundle bundle = new Bundle(1);
        bundle.putLong("placeId", placeId);
        startActivity(context, "com.brivelin.sixfoot.activity.PlaceDetailActivity", bundle);
    }

    public static void openAdWebView(Context context,String url) {
        Bundle bundle = new Bundle(1);
        // The page address goes in the "url" string extra to a plain web page activity, not
        // through the toolbar web view used by openWebViewWithSixfootFunctions.
        bundle.putString("url", url);
        startActivity(context, "com.brivelin.sixfoot.activity.WebPageActivity", bundle);
    }

}
