/*
 * Acts as a pass-through entry point: if track recording is active and not paused according to
 * EasySharePreference, it starts RecordTrackService and sends a service.keepAlive action to
 * ImmortalService, then finishes immediately in every case.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.record.ImmortalService;
import com.brivelin.sixfoot.record.RecordTrackService;

public class MotionActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean trackPausing = EasySharePreference.isTrackPausing(this);
        if(EasySharePreference.isTrackRecording(this)
                && !trackPausing) {
            Intent rt = new Intent(this, RecordTrackService.class);
            this.startService(rt);

            Intent msg = new Intent(this, ImmortalService.class);
            // setPackage limits the intent to this app's own package.
            msg.setPackage(getApplicationContext().getPackageName());
            msg.setAction("service.keepAlive");
            this.startService(msg);
        }

        this.finish();
    }
}
