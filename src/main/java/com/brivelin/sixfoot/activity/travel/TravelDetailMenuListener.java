/*
 * Handles clicks on the travel detail menu dialog by view id: it opens team management, shares the
 * travel group, shows a report toast or deletes the travel. The dialog passed in as adapter is
 * dismissed after every click.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;
import android.view.View;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.showutil.tools.ShowToastTools;
import com.brivelin.sixfoot.lib.utils.ShareUtils;
import com.brivelin.sixfoot.utils.ActivityLauncher;
import com.brivelin.sixfoot.utils.BaseLoadingDialog;

class TravelDetailMenuListener implements View.OnClickListener {

    final TravelDetailNewActivity activity;
    final BaseLoadingDialog adapter;

    TravelDetailMenuListener(TravelDetailNewActivity activity, BaseLoadingDialog adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_alert_tv_managerteam:
                Bundle bundle = new Bundle();
                // The team management screen receives the travel group id under the routeId key.
                bundle.putString("routeId", activity.travelGroup.id);
                ActivityLauncher.startActivityWithExtras(activity, TeammateForAdminActivity.class, bundle);
                break;
            case R.id.msg_alert_tv_share:
                // The share link is the API domain followed by the group's mobile share path.
                String url = SixfootRetrofit.domain + activity.travelGroup.mobile_share_url;
                String imgUrl;
                // The first group image is shared when there is one; otherwise an empty image URL
                // is passed.
                if (activity.travelGroup.imgs != null && activity.travelGroup.imgs.size() > 0) {
                    imgUrl = activity.travelGroup.imgs.get(0);
                } else {
                    imgUrl = "";
                }
                ShareUtils.doShare(activity, imgUrl, activity.travelGroup.desc, activity.travelGroup.title, url, null);
                break;
            case R.id.msg_alert_tv_reportroute:
                // Reporting only shows a toast; no request is made here.
                ShowToastTools.showMiddleShort(activity, "已经举报");
                break;
            case R.id.msg_alert_tv_deltravel:
                activity.deleteTravel(activity.travelGroup.id);
                break;
        }
        // Runs after the switch, so the dialog closes even for an id that matches no case.
        adapter.dismissDialog();
    }
}
