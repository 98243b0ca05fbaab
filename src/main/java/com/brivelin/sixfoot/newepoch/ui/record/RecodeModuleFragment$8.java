/*
 * Receives teammate-location broadcasts. It reads the list stored under the "TeammateLocService"
 * extra, gives it to the fragment's POI manager, refreshes the overlay and redraws the map.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivelin.sixfoot.newepoch.utils.AlertUtil;
import com.util.Log;

import java.io.Serializable;
import java.util.List;

class RecodeModuleFragment$8 extends BroadcastReceiver {
    final RecodeModuleFragment fragment;

    RecodeModuleFragment$8(RecodeModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable data = intent.getSerializableExtra("TeammateLocService");
        // An intent without this extra is ignored, and the map stays as it was.
        if (data != null) {
            Log.debug("RecodeModuleFragment", "data不为空");
            List members = (List) data;
            // A one-element list, while teammate display and locating are both on, shows the
            // no-other-teammates alert. Clearing teammateShown means the alert shows only once,
            // not on every later broadcast.
            if (members.size() == 1 && this.fragment.teammateShown && this.fragment.teammateLocating) {
                AlertUtil.showAlert("暂无其他队友位置", this.fragment.resumed, this.fragment.getActivity());
                this.fragment.teammateShown = false;
            }
            this.fragment.poiManager.setTeamMembers(members);
            this.fragment.poiOverlay.update();
            this.fragment.mapView.invalidate();
        }
    }
}
