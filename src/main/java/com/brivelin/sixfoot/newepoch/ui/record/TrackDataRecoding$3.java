/*
 * Main-thread handler that turns track-info messages (what 1988) into screen updates. It copies
 * the Location's extras into the activity's totals, formats each value into its TextView, and
 * starts a background track load when none is running. Any other message goes to the default
 * Handler behaviour.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

import java.text.DecimalFormat;

class TrackDataRecoding$3 extends Handler {
    final TrackDataRecoding recoding;

    TrackDataRecoding$3(TrackDataRecoding recoding) {
        this.recoding = recoding;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 轨迹信息结果
            case 1988:
                Location point = (Location) msg.obj;
                // Receiving a point means a fix exists, so this replaces the enabled or disabled
                // text that onCreate set.
                this.recoding.tvGpsStatus.setText(R.string.gps_fixate);
                // Every extra is read from getExtras(), so a Location sent without a bundle throws
                // here.
                this.recoding.totalDistance = point.getExtras().getDouble("total_distance");
                this.recoding.totalPoint = point.getExtras().getLong("total_point");
                this.recoding.speed = point.getExtras().getDouble("track_speed");
                this.recoding.maxSpeed = point.getExtras().getDouble("track_max_speed");
                this.recoding.maxAltitude = point.getExtras().getDouble("track_max_altitude");
                this.recoding.minAltitude = point.getExtras().getDouble("track_min_altitude");
                TextView distanceView = this.recoding.tvDistance;
                // Distance is divided by 1000 and shown with two decimals, so 12345.6 becomes
                // "12.35". Exactly zero shows "0" instead of "0.00".
                String text = this.recoding.totalDistance != 0.0d ? new DecimalFormat("#0.00").format(this.recoding.totalDistance / 1000.0d) : "0";
                distanceView.setText(text);
                TextView textView = this.recoding.tvSpeed;
                text = this.recoding.speed != 0.0d ? new DecimalFormat("#0.00").format(this.recoding.speed) : "0";
                textView.setText(text);
                textView = this.recoding.tvMaxSpeed;
                text = this.recoding.maxSpeed != 0.0d ? new DecimalFormat("#0.00").format(this.recoding.maxSpeed) : "0";
                textView.setText(text);
                textView = this.recoding.tvAltitude;
                // Current altitude comes from the Location itself, not from the extras.
                text = point.getAltitude() != 0.0d ? new DecimalFormat("#0.00").format(point.getAltitude()) : "0";
                textView.setText(text);
                textView = this.recoding.tvMinAltitude;
                text = this.recoding.minAltitude != 0.0d ? new DecimalFormat("#0.00").format(this.recoding.minAltitude) : "0";
                textView.setText(text);
                textView = this.recoding.tvMaxAltitude;
                text = this.recoding.maxAltitude != 0.0d ? new DecimalFormat("#0.00").format(this.recoding.maxAltitude) : "0";
                textView.setText(text);
                textView = this.recoding.tvLatitude;
                // Coordinates use five decimals and show an empty string, not "0", when a value is
                // exactly zero.
                text = point.getLatitude() != 0.0d ? new DecimalFormat("#0.00000").format(point.getLatitude()) : "";
                textView.setText(text);
                textView = this.recoding.tvLongitude;
                text = point.getLongitude() != 0.0d ? new DecimalFormat("#0.00000").format(point.getLongitude()) : "";
                textView.setText(text);
                // A load starts only when trackTask is null. onTrackLoaded sets it back to null,
                // so a later message can start a reload.
                if (this.recoding.trackTask == null) {
                    // 从数据库里获取所有轨迹点
                    this.recoding.runOnUiThread(new TrackDataRecoding$3$1(this));
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
