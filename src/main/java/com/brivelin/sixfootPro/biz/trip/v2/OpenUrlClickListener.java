/*
 * Dialog button handler that opens the URL carried by the given TripCheckPresent in the in-app web
 * view activity with an empty title; the button index is ignored.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;

import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfootPro.beans.TripCheckPresent;

class OpenUrlClickListener implements DialogInterface.OnClickListener {

    final TripDetailActivityV2 activity;

    final TripCheckPresent present;

    OpenUrlClickListener(TripDetailActivityV2 activity, TripCheckPresent present) {
        this.activity = activity;
        this.present = present;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        WebViewWithToolBarActivity.navigationTo(activity, present.getUrl(), "");

    }

}
